/*
 * Tests the settings screen and the language setting. This covers toggling notifications, the
 * sound picker's result, and which Firebase Messaging topic the app subscribes to for its
 * language. setUp starts the feed, lets Robolectric's MediaPlayer open any source, and registers
 * Media under the media authority so that a picked sound has a title. Preferences are changed
 * through taps on rows of the settings list, so each preference's own click handling runs.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.launch;
import static com.renbevo.chelsea.AppDriver.open;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renbevo.sclib.SCApp;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private FeedServer feed;

    /** The device's media store: one sound, "Goal Horn". */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
            cursor.addRow(new Object[]{42, "Goal Horn"});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        feed = AppDriver.startFeed();
        // A device opens its sounds; Robolectric's MediaPlayer only opens those it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Robolectric.buildContentProvider(Media.class).create("media");
        // Both language topics are dropped first, so the topic sets checked below show only what
        // the app itself subscribes to.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("goal_alerts_es");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("goal_alerts_en");
    }

    @After
    public void tearDown() {
        AppDriver.finish(feed);
    }

    private static Set<String> topics() {
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(PreferenceFragment settings, Preference preference) {
        // Clicks the row whose adapter item is this very preference object, then idles so the
        // handlers run. A preference not found in the list gets no click.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        AppDriver.idle();
    }

    @Test
    public void notificationsToggleSoundVibrateAndTopics() throws Exception {
        Activity home = launch();
        // With no language stored, the app is expected to subscribe to the English topic at
        // launch.
        assertEquals(Set.of("goal_alerts_en"), topics());
        open(home, com.renbevo.sclib.R.id.nav_settings);
        PreferenceFragment settings = (PreferenceFragment) home.getFragmentManager()
                .findFragmentById(com.renbevo.sclib.R.id.sc_content_frame);
        assertNotNull(settings.findPreference("list_langs"));
        assertNotNull(settings.findPreference("list_news"));
        CheckBoxPreference notification = (CheckBoxPreference) settings.findPreference("checkbox_notification");
        Preference sound = settings.findPreference("ringtone_notification");
        Preference vibrate = settings.findPreference("checkbox_notification_vibrate");

        // Turning notifications off is expected to save false, disable the sound and vibration
        // settings and leave no topic. Turning them back on restores all three.
        tap(settings, notification);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("checkbox_notification", true));
        assertFalse(sound.isEnabled() || vibrate.isEnabled());
        assertEquals(Set.of(), topics());

        tap(settings, notification);
        assertTrue(notification.isChecked() && sound.isEnabled() && vibrate.isEnabled());
        assertEquals(Set.of("goal_alerts_en"), topics());

        // The sound picker answers with the picked sound; its title becomes the summary.
        tap(settings, sound);
        ShadowActivity shadow = shadowOf(home);
        // The tap starts the ringtone picker for a result. receiveResult answers with media/42,
        // which Media names Goal Horn.
        Intent picker = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/42")));
        assertEquals("Goal Horn", sound.getSummary());
    }

    @Test
    public void languageSettingGivesLangTopicAndTwitterAccounts() throws Exception {
        SCApp app = (SCApp) RuntimeEnvironment.getApplication();
        // list_langs 1 is stored before onCreate runs again, so the app reads it and is expected
        // to choose es, the Spanish topic and the Spanish Twitter accounts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list_langs", "1").commit();
        app.onCreate();
        assertEquals("es", app.getLang());
        Activity home = launch();
        assertEquals(Set.of("goal_alerts_es"), topics());
        open(home, com.renbevo.sclib.R.id.nav_twitter);
        idleUntil("the Spanish accounts", () -> texts(content(home)).contains("ClubNoticias"));
    }

    @Test
    public void languageFollowsTheDeviceOnlyAtZero() {
        SCApp app = (SCApp) RuntimeEnvironment.getApplication();
        Locale device = Locale.getDefault();
        try {
            // Each case is list_langs, device language, expected language. At 0 the device
            // language is used when it is es or en, and en otherwise. A nonzero value such as 2
            // ignores the device.
            String[][] cases = {{"0", "es", "es"}, {"0", "en", "en"}, {"0", "fr", "en"}, {"2", "es", "en"}};
            for (String[] c : cases) {
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list_langs", c[0]).commit();
                Locale.setDefault(new Locale(c[1]));
                app.onCreate();
                assertEquals(c[0] + " on a " + c[1] + " device", c[2], app.getLang());
            }
        } finally {
            // The default locale is restored so that later tests do not run under the changed one.
            Locale.setDefault(device);
        }
    }
}
