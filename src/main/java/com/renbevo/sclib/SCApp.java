/*
 * Base Application that builds the Remote Config instance with XML defaults at startup and exposes
 * it along with a language code. Subclasses set lang after calling super.onCreate.
 * fetchFirebaseRemoteConfig uses the instance created in onCreate, so it must not be called before
 * then. It fetches asynchronously and activates the new values only when the fetch succeeds.
 */
package com.renbevo.sclib;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SCApp extends Application {

    private static final String TAG = "SCApp";
    /**
     * Stays Spanish unless a subclass changes it.
     */
    protected String lang = "es";
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        initFirebaseRemoteConfig();
    }

    /**
     * Initialize Firebase Remote Config with defaults.
     */
    protected void initFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchFirebaseRemoteConfig() {
        // Values cached for less than this many seconds are served from the cache without
        // contacting the server.
        long cacheExpiration = 604800; // 1 week in seconds.

        // Ask FirebaseRemoteConfig for new values
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Fetch Succeeded");
                    // Fetched values take effect only after activation. On failure, the defaults
                    // or previously activated values stay in use.
                    mFirebaseRemoteConfig.activateFetched();
                } else {
                    Log.d(TAG, "Fetch Failed");
                }

                // Runs after both success and failure and logs whatever fixture_type value is
                // currently active.
                Log.d(TAG, "fixture_type: "
                        + getFirebaseRemoteConfig().getString("fixture_type"));
            }
        });
    }

    public String getLang() {
        return lang;
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }
}
