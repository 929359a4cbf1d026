/*
 * Handles any message as a request to show notifications from the main screen; the message
 * contents are ignored. With network access it sends a GetNots operation and passes the reply to
 * NotificationsResponseHandler. Without network it falls back to the notification string cached in
 * AppState.prefs, loading it into NotificationActivityAction's static list and opening that
 * screen. When the cache is empty it shows a toast instead.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.AppHelper;

import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.NotificationActivityAction;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

public final class MainNotificationsHandler extends Handler
{
    public final MainActivity activity;

    @TargetApi(16)
    @Override
    public final void handleMessage(final Message message) {
        if (AppState.isNetworkAvailable(MainActivity.instance)) {
            final MainActivity activity = this.activity;
            try {
                // The header is the phone, the millis, GetNots and device info, joined by the
                // activity's separator. The body is a single separator, e.g. # if the separator
                // were #.
                final String s = AppHelper.userPhone + activity.separator + System.currentTimeMillis() + activity.separator + "GetNots" + activity.separator + Crypto.getDeviceInfo(MainActivity.instance);
                final StringBuilder sb = new StringBuilder();
                sb.append(activity.separator);
                new DoOperation(s, sb.toString(), MainActivity.instance).DoOper(new NotificationsResponseHandler(activity));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // A failure to build or send the request only shows a warning dialog. It does not
                // fall back to the cache.
                AppHelper.showAccessDeniedDialog(ex.getMessage(), MainActivity.instance.getResources().getString(R.string.act_warning), activity);
            }
            return;
        }
        final String v = AppState.prefs.getNotifications();
        Label_0213: {
            // The labeled block acts as a jump. An empty cache breaks out to the toast; any other
            // value loads and opens the screen, then returns.
            if (v.equals("")) {
                break Label_0213;
            }
            // Built while null; the screen lets go of the list when it closes.
            if (NotificationActivityAction.notifications == null) {
                NotificationActivityAction.notifications = new ArrayList();
                // Each row from splitToTable becomes one notification entry, in the order
                // returned.
                for (final String[] array : AppHelper.splitToTable(v)) {
                    NotificationActivityAction.notifications.add(array);
                }
            }
            final Intent intent = new Intent(MainActivity.instance, NotificationActivityAction.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.instance.startActivity(intent);
            return;
        }
        Toast.makeText(MainActivity.instance, "\u0644\u0627 \u062a\u0648\u062c\u062f \u0627\u064a \u0627\u0634\u0639\u0627\u0631\u0627\u062a \u062c\u062f\u064a\u062f\u0629", Toast.LENGTH_LONG).show();
    }

    public MainNotificationsHandler(final MainActivity activity) {
        this.activity = activity;
    }
}
