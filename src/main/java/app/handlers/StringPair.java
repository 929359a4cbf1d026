/*
 * Immutable holder of two strings; AddUserCallback uses first as the selected user-type tag.
 */
package app.handlers;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    // the third argument is ignored
    public StringPair(String first, String second, int flag) {
        this.first = first;
        this.second = second;
    }
}
