/*
 * Loads a banner ad into the view with id fm__adView, which is looked up either under a given View
 * or in an activity. Both overloads do the same work. Each is skipped when the static showAds flag
 * is false or when the layout has no such view, so screens without a banner can still call them.
 */
package com.renbevo.sclib.util;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renbevo.sclib.R;

public class AdsService {
    /**
     * Nothing here changes this flag, so an ad loads on every call that finds the view.
     */
    private static boolean showAds = true;

    public static void loadAds(View view) {
        if (showAds) {
            AdView mAdView = view.findViewById(R.id.fm__adView);
            if (mAdView != null) {
                // The emulator and the three listed device ids are registered as test devices,
                // which receive test ads instead of live ones.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("ABAA770C9613718226E43E1B19823DB7")
                        .addTestDevice("2C6A8452989CFD7C0BAFF2659AA4F9D2")
                        .addTestDevice("36D6991DED020389FF95C4470F40192F")
                        .build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    public static void loadAds(AppCompatActivity activity) {
        if (showAds) {
            AdView mAdView = activity.findViewById(R.id.fm__adView);
            if (mAdView != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("ABAA770C9613718226E43E1B19823DB7")
                        .addTestDevice("2C6A8452989CFD7C0BAFF2659AA4F9D2")
                        .addTestDevice("36D6991DED020389FF95C4470F40192F")
                        .build();
                mAdView.loadAd(adRequest);
            }
        }
    }
}
