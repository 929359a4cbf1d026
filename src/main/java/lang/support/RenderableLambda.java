package lang.support;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for lambdas whose toString() renders the function interface they implement.
 */
public abstract class RenderableLambda<R> implements Serializable {

    /**
     * Returns the first generic interface of this class, without the
     * "kotlin.jvm.functions." package prefix.
     */
    @Override
    public final
    @NotNull String toString() {
        // Throws if the class implements no interface, because index 0 must exist.
        String renderedName = getClass().getGenericInterfaces()[0].toString();
        if (renderedName.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so only the simple function type name
            // remains.
            renderedName = renderedName.substring(21);
        }
        NullChecks.checkNotNullWithMessage(renderedName, "renderLambdaToString(this)");
        return renderedName;
    }

}
