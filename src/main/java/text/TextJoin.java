package text;

/**
 * Outlined helper: appends two parts to a builder and returns its text.
 */
public final class TextJoin {

    public static String join(StringBuilder builder, Object first, String second) {
        return builder.append(first).append(second).toString();
    }
}
