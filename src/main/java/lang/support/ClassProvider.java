package lang.support;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the Java class behind an object.
 */
public interface ClassProvider {

    /**
     * Must never return null; callers receive the class object of the implementing instance.
     */
    @NotNull Class<?> getRuntimeClass();

}
