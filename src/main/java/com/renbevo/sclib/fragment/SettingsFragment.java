/*
 * Builds the settings screen from three preference XML resources and links the notification
 * settings to each other. The notification checkbox enables or disables the sound and vibration
 * settings and subscribes to or unsubscribes from Firebase Cloud Messaging topics. The sound
 * setting's summary shows the title of the chosen ringtone. The starting enabled state and summary
 * come from the default SharedPreferences, read once at creation, and the two listeners keep them
 * current afterwards.
 */
package com.renbevo.sclib.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;

/**
 * Show settings.
 */
@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the settings.
        addPreferencesFromResource(R.xml.general_preferences);
        addPreferencesFromResource(R.xml.notification_preferences);
        addPreferencesFromResource(R.xml.cache_preferences);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The defaults, enabled and the system notification sound URI, are used when nothing has
        // been stored yet.
        Boolean notifications = sharedPref.getBoolean(getString(R.string.checkbox_notification), true);
        String notificationSound = sharedPref.getString(getString(R.string.ringtone_notification), "content://settings/system/notification_sound");


        final Preference notificationPref = findPreference(getString(R.string.checkbox_notification));
        final Preference notificationSoundPref = findPreference(getString(R.string.ringtone_notification));
        final Preference notificationVibratePref = findPreference(getString(R.string.checkbox_notification_vibrate));

        // The starting state follows the stored value. The change listener below keeps it in step
        // after that.
        notificationSoundPref.setEnabled(notifications);
        notificationVibratePref.setEnabled(notifications);


        Uri ringtoneUri = Uri.parse(notificationSound);
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), ringtoneUri);
        notificationSoundPref.setSummary(ringtone.getTitle(getActivity().getApplicationContext()));

        notificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // o is the new checkbox value. Returning true at the end lets the preference store
                // it.
                notificationSoundPref.setEnabled((Boolean) o);
                notificationVibratePref.setEnabled((Boolean) o);

                // Firebase, subscribe the user to the selected language.
                if((Boolean) o) {
                    // The topic is the base topic name, an underscore, then the app language. For
                    // example, a language of "en" gives the base name followed by "_en".
                    FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_app_goal_alerts_topic)
                            + "_" + ((SCApp) getActivity().getApplication()).getLang());
                } else {
                    // Unsubscribe from every language topic.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.fcm_app_goal_alerts_topic) + "_es");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.fcm_app_goal_alerts_topic) + "_en");
                }

                return true;
            }
        });


        notificationSoundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // o is the newly picked ringtone URI as a string. The summary shows that
                // ringtone's title, and returning true saves the choice.
                Uri ringtoneUri = Uri.parse((String) o);
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), ringtoneUri);
                notificationSoundPref.setSummary(ringtone.getTitle(getActivity().getApplicationContext()));
                return true;
            }
        });

    }
}
