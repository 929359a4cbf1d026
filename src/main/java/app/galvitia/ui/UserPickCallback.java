package app.galvitia.ui;

/**
 * Callback receiving five string values.
 */
public interface UserPickCallback {
    /**
     * The argument order is the only contract; no part is named or checked.
     */
    void onResult(String part1, String part2, String part3, String part4, String part5);
}
