/*
 * Callback interface with a single onResult method that receives an untyped result object.
 */
package app.handlers;

public interface ResultListener {
    void onResult(Object o);
}
