/*
 * Declares one callback, onAction, which takes no arguments and returns nothing.
 */
package app.handlers;

public interface VoidAction {
    void onAction();
}
