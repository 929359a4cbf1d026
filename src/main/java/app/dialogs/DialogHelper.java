package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.callbacks.ResultCallback;

/**
 * The confirmation dialog: a title, a message and up to two buttons. The first button answers
 * true and the second false to the callback that was set before the dialog was shown (or else the
 * callback kept from before). An empty second label shows a single button.
 */
public class DialogHelper {
    public static ResultCallback callback;
    private static Dialog dialog;

    public static void show(Context context, String message, String title, String yesLabel, String noLabel) {
        final ResultCallback answer = callback;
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

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
