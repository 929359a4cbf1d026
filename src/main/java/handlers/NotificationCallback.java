package handlers;

/**
 * The hook that MainActivity installs in NotificationActivityAction.notificationCallback; it has no
 * methods of its own.
 */
public interface NotificationCallback {
}
