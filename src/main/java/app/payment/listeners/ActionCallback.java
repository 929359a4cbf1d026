/*
 * Declares one action with no arguments and no result, run through perform.
 */
package app.payment.listeners;

public interface ActionCallback {
   void perform();
}
