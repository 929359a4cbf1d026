package text;

import aavax.xml.stream.a_2;

/**
 * Another spelling of a_2.n, returning the text.
 */
public final class TextHelper {

    public static String compose(String first, String second) {
        return a_2.n(first, second).toString();
    }
}
