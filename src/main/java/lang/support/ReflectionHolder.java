package lang.support;

import reflect.KotlinClass;

public final class ReflectionHolder {

    public static final ReflectionBackend reflectionFactory;
    public static final KotlinClass[] emptyArray;

    static {
        // Any of the four caught failures leaves this null, so the default backend is chosen.
        ReflectionBackend localRefFactory = null;
        // Use the full reflection implementation when it is available, else the default one.
        try {
            Class<?> cls = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            localRefFactory = (ReflectionBackend) cls.newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        if (localRefFactory == null) {
            localRefFactory = new ReflectionBackend();
        }
        reflectionFactory = localRefFactory;
        // A single shared zero-length array, so callers need not allocate an empty result.
        emptyArray = new KotlinClass[0];
    }

}
