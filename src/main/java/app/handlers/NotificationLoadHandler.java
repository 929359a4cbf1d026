/*
 * Rebuilds NotificationActivityAction's notification list from the cached string in AppState.prefs
 * each time it gets a message. A null or empty cache shows a toast and stops. Otherwise every row
 * from splitToTable is added, and a NotificationsReloadThread posts back to the action's
 * messageHandler.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.AppHelper;

import com.solmevik.phone.app.NotificationActivityAction;

import java.util.ArrayList;

public final class NotificationLoadHandler extends Handler
{
    public final NotificationActivityAction action;

    @TargetApi(16)
    @Override
    public final void handleMessage(final Message message) {
        // The list is replaced before the checks below, so an empty cache leaves an empty list
        // rather than old entries.
        NotificationActivityAction.notifications = new ArrayList<>();
        final String v = AppState.prefs.getNotifications();
        final NotificationActivityAction action = this.action;
        Label_0076: {
            if (v != null) {
                if (!v.equals("")) {
                    break Label_0076;
                }
            }
            Toast.makeText(action.context, "\u0644\u0627 \u062a\u0648\u062c\u062f \u0627\u064a \u0627\u0634\u0639\u0627\u0631\u0627\u062a \u062c\u062f\u064a\u062f\u0629", Toast.LENGTH_LONG).show();
            return;
        }
        final String[][] splitToTable = AppHelper.splitToTable(v);
        for (int i = 0; i < splitToTable.length; ++i) {
            NotificationActivityAction.notifications.add(splitToTable[i]);
        }
        // The reload is posted from a new thread rather than called directly, so handling
        // continues after this method returns.
        new NotificationsReloadThread(action).start();
    }

    public NotificationLoadHandler(final NotificationActivityAction action) {
        this.action = action;
    }
}
