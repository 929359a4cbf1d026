package textutil;

import text.TextJoin;

/**
 * Another spelling of TextJoin.join.
 */
public final class ConcatHelper {

    public static String appendAll(StringBuilder builder, Object first, String second) {
        return TextJoin.join(builder, first, second);
    }
}
