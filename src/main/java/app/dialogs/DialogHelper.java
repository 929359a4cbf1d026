package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.callbacks.ResultCallback;

/**
 * The confirmation dialog: a title, a message and up to two buttons. The first button answers
 * true and the second false to the callback that was set before the dialog was shown. The call
 * sites name that one static slot callback, listener, confirmAction, printCallback,
 * pendingListener or resultCallback; show takes the one set since the last show (or else the
 * callback kept from before). An empty second label shows a single button.
 */
public class DialogHelper {
    public static ResultCallback callback;
    public static ResultCallback listener;
    public static ResultCallback confirmAction;
    public static ResultCallback printCallback;
    public static ResultCallback pendingListener;
    public static ResultCallback resultCallback;
    private static Dialog dialog;

    public static void show(Context context, String message, String title, String yesLabel, String noLabel) {
        final ResultCallback answer = takeCallback();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the callback always gets an answer from one of the buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (answer != null) {
                    answer.onResult(true);
                }
            }
        });
        if (noLabel != null && noLabel.length() > 0) {
            builder.setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (answer != null) {
                        answer.onResult(false);
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    public static void showDialog(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void showConfirm(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void showConfirmDialog(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void showPrintDialog(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void showResultDialog(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void showResult(Context context, String message, String title, String yesLabel, String noLabel) {
        show(context, message, title, yesLabel, noLabel);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void close() {
        dismiss();
    }

    // A slot set since the last show wins and moves into callback, where a later show finds it
    // again unless another slot is set.
    private static ResultCallback takeCallback() {
        ResultCallback[] named = {listener, confirmAction, printCallback, pendingListener, resultCallback};
        for (ResultCallback candidate : named) {
            if (candidate != null) {
                callback = candidate;
            }
        }
        listener = confirmAction = printCallback = pendingListener = resultCallback = null;
        return callback;
    }
}
