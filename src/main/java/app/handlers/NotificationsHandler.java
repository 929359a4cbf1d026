/*
 * Opens the notifications screen from whichever activity is current, using the notification string
 * cached in AppState.prefs. A non-empty cache is loaded into NotificationActivityAction's static
 * list if that list is not built yet, and then the screen starts. An empty cache shows a toast on
 * BaseActivity.currentActivity instead. DelayedMessageThread posts to this handler after its 500
 * ms wait.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.AppHelper;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.NotificationActivityAction;

import java.util.ArrayList;

public final class NotificationsHandler extends Handler
{
    @TargetApi(16)
    @Override
    public final void handleMessage(final Message message) {
        final String v = AppState.prefs.getNotifications();
        Label_0057: {
            // There is no null check here, so getNotifications must return a non-null string.
            if (v.equals("")) {
                break Label_0057;
            }
            // Filled only while null; the screen lets go of the list when it closes.
            if (NotificationActivityAction.notifications == null) {
                NotificationActivityAction.notifications = new ArrayList();
                for (final String[] array : AppHelper.splitToTable(v)) {
                    NotificationActivityAction.notifications.add(array);
                }
            }
            // The screen is started from BaseActivity.currentActivity, which must be set when the
            // message arrives.
            final Intent intent = new Intent(BaseActivity.currentActivity, NotificationActivityAction.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseActivity.currentActivity.startActivity(intent);
            return;
        }
        Toast.makeText(BaseActivity.currentActivity, "\u0644\u0627 \u062a\u0648\u062c\u062f \u0627\u064a \u0627\u0634\u0639\u0627\u0631\u0627\u062a \u062c\u062f\u064a\u062f\u0629", Toast.LENGTH_LONG).show();
    }
}
