/*
 * When run, waits one millisecond and then posts a task to the given Handler. That task builds a
 * QueryUser header from the stored phone and the device info, sends the typed user id through
 * DoOperation, and routes the reply to TransferResultCallback.
 */
package app.handlers;

import android.os.Handler;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mgr_TransferActivity;
import com.solmevik.phone.app.web.Crypto;

public final class TransferQueryRunnable implements Runnable {
    public final mgr_TransferActivity activity;
    public final Handler handler;

    public TransferQueryRunnable(mgr_TransferActivity mgr_transferactivity, Handler handler) {
        this.activity = mgr_transferactivity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // If the sleep is interrupted, the exception is printed and the post still happens.
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                TransferQueryRunnable transferQueryRunnable = TransferQueryRunnable.this;
                String separator = transferQueryRunnable.activity.activity.getResources().getString(R.string.smstext_parser);
                StringBuilder sb = new StringBuilder();
                androidx.fragment.app.FieldText.appendAll(sb, AppHelper.userPhone, separator, separator, "QueryUser");
                StringBuilder sb1 = sb.append(separator);
                mgr_TransferActivity mgr_transferactivity = transferQueryRunnable.activity;
                // The header ends with one more separator and the device info, added after what
                // appendAll writes.
                String header = sb1.append(Crypto.getDeviceInfo(mgr_transferactivity.activity)).toString();
                // The user id is read when the posted task runs on the handler's thread, not when
                // run() starts.
                String userId = mgr_transferactivity.userIdInput.getText().toString();
                try {
                    new DoOperation(header, userId, mgr_transferactivity.activity).DoOper(new TransferResultCallback(mgr_transferactivity));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Any failure to build or send shows the exception message in a warning dialog
                    // on the transfer activity.
                    AppHelper.showAccessDeniedDialog(e2.getMessage(), mgr_transferactivity.activity.getResources().getString(R.string.act_warning), mgr_transferactivity);
                }
            }
        });
    }
}
