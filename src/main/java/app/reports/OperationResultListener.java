/*
 * Listener told of an operation's success, or of its failure status with an attempt count.
 */
package app.reports;

public interface OperationResultListener {
    void onSuccess();
    void onFailure(String status, int attemps);
}
