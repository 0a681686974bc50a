/*
 * Kinds of notification; each ordinal plus one is used as the notification id.
 */
package notifications;

public enum NotificationEvent {
    START, STOP, ALERT
}
