package com.renbevo.sclib.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renbevo.sclib.R;

/**
 * Turns a goal alert ("title" and "body" in the message data) into a notification that opens the
 * app's getIntent(), as the notification settings say.
 */
public abstract class SCMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "goal_alerts";

    protected abstract Intent getIntent();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Never set counts as on, as in SettingsFragment.
        if (!sharedPref.getBoolean(getString(R.string.checkbox_notification), true)) {
            return;
        }
        Uri sound = Uri.parse(sharedPref.getString(getString(R.string.ringtone_notification),
                "content://settings/system/notification_sound"));
        boolean vibrate = sharedPref.getBoolean(getString(R.string.checkbox_notification_vibrate), true);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 the channel's sound and vibration apply; they are fixed when it is first made,
        // so each sound and vibrate setting gets its own channel and the earlier ones go.
        String channelId = CHANNEL_ID + (vibrate ? "_vibrate_" : "_") + sound;
        if (Build.VERSION.SDK_INT >= 26) {
            for (NotificationChannel old : manager.getNotificationChannels()) {
                if (!old.getId().equals(channelId)) {
                    manager.deleteNotificationChannel(old.getId());
                }
            }
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, null);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }

        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.bg_pic_1_1)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);
        if (vibrate) {
            builder.setVibrate(new long[]{0, 300, 200, 300});
        }
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
