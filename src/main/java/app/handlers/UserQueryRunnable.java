package app.handlers;

import android.os.Handler;

import app.util.AppHelper;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mgr_UsersActivity;
import com.solmevik.phone.app.web.Crypto;

/**
 * Waits 1 ms off the caller's thread, then posts the QueryUser request to the handler's thread.
 */
public final class UserQueryRunnable implements Runnable {
    public final mgr_UsersActivity activity;
    public final Handler handler;

    public UserQueryRunnable(mgr_UsersActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                String sep = activity.context.getResources().getString(R.string.smstext_parser);
                StringBuilder sb = new StringBuilder();
                // The request is the FieldText.appendAll fields with the user phone and "QueryUser", then the
                // device info, all joined by smstext_parser.
                FieldText.appendAll(sb, AppHelper.userPhone, sep, sep, "QueryUser");
                sb.append(sep);
                sb.append(Crypto.getDeviceInfo(activity.context));
                String request = sb.toString();
                activity.sendRequest(request, activity.responseHandler);
            }
        };

        handler.post(task);
    }

}
