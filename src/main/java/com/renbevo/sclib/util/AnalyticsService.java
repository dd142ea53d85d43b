/*
 * Screen-reporting hook behind a static flag that is false, so calls do nothing.
 */
package com.renbevo.sclib.util;

import com.renbevo.sclib.SCApp;

public class AnalyticsService {
    private static boolean sendAnalytics = false;

    public static void sendScreenName(SCApp app, String screenName) {
        if (sendAnalytics) {
        }
    }
}
