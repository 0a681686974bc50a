/*
 * Posts notifications through the static context that App sets, so every call needs that context
 * first. show makes sure the channel exists, then posts under an id taken from the event, so a
 * newer notification of the same event replaces the older one while different events appear side
 * by side. showStatus first checks that the user allows notifications.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.belnono.net2vip.R;

/* Posts the app's status and alert notifications, one for each event. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "events";
    public static Context context;

    public static boolean isEnabled() {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public static void show(String title, String text, int appName, NotificationEvent event) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists keeps that one channel and only updates its name,
        // so this call can repeat on every post.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(appName),
                NotificationManager.IMPORTANCE_DEFAULT));
        // The ids are 1, 2 and 3 for START, STOP and ALERT.
        manager.notify(event.ordinal() + 1, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(context.getString(appName))
                .build());
    }

    /* status notifications are shown only while the user allows notifications */
    public static void showStatus(String title, String text, int appName, NotificationEvent event) {
        if (isEnabled()) {
            show(title, text, appName, event);
        }
    }
}
