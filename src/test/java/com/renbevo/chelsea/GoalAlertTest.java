/*
 * Checks the goal alerts MessagingService shows when a message arrives, using Robolectric's
 * service controller and notification manager shadow. Robolectric gives each test a fresh
 * application, so notifications and preferences start empty unless a test sets them. The tests
 * expect the title and body to become the notification's title and text, and no alert when
 * checkbox_notification is false. They also expect the channel's vibration and sound to follow the
 * current preferences on each new alert.
 */
package com.renbevo.chelsea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.renbevo.chelsea.activity.HomeActivity;
import com.renbevo.chelsea.util.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoalAlertTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Delivers a message through the Firebase Messaging stand-in; returns the notifications shown. */
    private List<Notification> deliver(String title, String body) {
        // The message is a plain Intent carrying title and body extras, delivered as the service's
        // start command with start id 1.
        Intent message = new Intent().putExtra("title", title).putExtra("body", body);
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        // getAllNotifications lists every notification the manager still holds, so later calls
        // include earlier alerts unless they are cancelled.
        return shadowOf(manager).getAllNotifications();
    }

    private NotificationChannel channel(Notification notification) {
        // From API 26 sound and vibration belong to the notification channel, so they are read
        // from the channel the notification names.
        return manager.getNotificationChannel(notification.getChannelId());
    }

    @Test
    public void deliveredMessageIsShownAndOpensHome() {
        List<Notification> shown = deliver("GOAL!", "Chelsea 1-0");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("GOAL!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chelsea 1-0", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the content PendingIntent tells which activity a tap on the
        // alert would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void noAlertWhenNotificationsAreOff() {
        prefs.edit().putBoolean("checkbox_notification", false).commit();
        assertTrue(deliver("GOAL!", "Chelsea 1-0").isEmpty());
    }

    @Test
    public void soundAndVibrationFollowTheSettingsFromAlertToAlert() {
        NotificationChannel first = channel(deliver("GOAL!", "1-0").get(0));
        assertTrue(first.shouldVibrate());
        // With no settings stored, the alert is expected to vibrate and use the system default
        // notification sound URI.
        assertEquals(Uri.parse("content://settings/system/notification_sound"), first.getSound());

        Uri horn = Uri.parse("content://media/internal/audio/media/42");
        prefs.edit().putBoolean("checkbox_notification_vibrate", false)
                .putString("ringtone_notification", horn.toString()).commit();
        // Cancelling the first alert leaves only the second in the list, so get(0) reads the new
        // one.
        manager.cancelAll();
        NotificationChannel second = channel(deliver("GOAL!", "2-0").get(0));
        // The new alert's channel must pick up both the turned-off vibration and the stored
        // ringtone URI.
        assertFalse(second.shouldVibrate());
        assertEquals(horn, second.getSound());
    }
}
