// Stand-in for Firebase Remote Config's FirebaseRemoteConfig, which is not served in a form
// that runs here (no Firebase SDK, no config server); it reads the XML defaults resource
// for real and keeps fetched/active maps, but a fetch never brings any values.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps three maps: defaults parsed from an XML resource of entry, key and value tags, fetched
 * values, and active values. Unlike Firebase, which downloads values from the config server and
 * honors the cache expiration, fetch here ignores its argument and only empties the fetched map.
 * The fetched map therefore stays empty, so activateFetched always returns false and getString
 * returns only a default or an empty string.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(int xmlResId) {
        Application application = currentApplication();
        if (application == null) {
            throw new IllegalStateException("No current application to read defaults from");
        }
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = application.getResources().getXml(xmlResId);
        try {
            String key = null;
            String value = null;
            String tag = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read defaults resource " + xmlResId, e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // No config server here: the fetch succeeds and brings no values.
        synchronized (this) {
            fetched.clear();
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot get the current application", e);
        }
    }
}
