package app.dialogs;

/**
 * The confirmation dialog of DialogHelper under the name that the payment screens use.
 */
public class SuccessDialog extends DialogHelper {
}
