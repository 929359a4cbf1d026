/*
 * Thread that posts empty message 0 to the action's messageHandler. NotificationLoadHandler starts
 * it after refilling the list.
 */
package app.handlers;

import com.solmevik.phone.app.NotificationActivityAction;

public final class NotificationsReloadThread extends Thread
{
    public final NotificationActivityAction action;

    @Override
    public final void run() {
        this.action.messageHandler.sendEmptyMessage(0);
    }

    public NotificationsReloadThread(final NotificationActivityAction action) {
        this.action = action;
    }
}
