/*
 * Application subclass that runs the base setup, then reads the saved language choice from default
 * preferences and sets the inherited lang field to "es" or "en".
 */
package com.renbevo.chelsea;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renbevo.sclib.SCApp;

import java.util.Locale;

public class ChelseaApp extends SCApp {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences langPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Choice 1 forces Spanish and choice 0 follows the device locale, so 0 on a Spanish device
        // gives "es"; any other value gives "en". A stored value that is not numeric makes
        // parseInt throw.
        Integer langSelect = Integer.parseInt(langPref.getString(getString(R.string.list_langs),
                getString(R.string.settings_lang_default)));

        // Get language set from shared preferences
        lang = (langSelect == 0 && Locale.getDefault().getLanguage().equals("es") || langSelect == 1)
                ? "es" : "en";
    }
}
