/*
 * Checks that opening each listed section from the home activity's drawer leaves at least one
 * AdView in the content frame, and that every one of them has had an ad request loaded. A feed
 * server is started before each test. AppDriver.finish ends it after the test, along with the
 * launched activities.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.launch;
import static com.renbevo.chelsea.AppDriver.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.renbevo.sclib.R;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private FeedServer feed;

    @Before
    public void setUp() throws Exception {
        feed = AppDriver.startFeed();
    }

    @After
    public void tearDown() {
        AppDriver.finish(feed);
    }

    /**
     * Collects AdViews depth-first below the view. An AdView's own children are not searched, and
     * a view that is neither an AdView nor a ViewGroup adds nothing.
     */
    private static void adViews(View view, List<AdView> found) {
        if (view instanceof AdView) {
            found.add((AdView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                adViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void everySectionsBannerIsLoaded() throws Exception {
        Activity home = launch();
        int[] sections = {R.id.nav_fixtures, R.id.nav_tables, R.id.nav_rankings, R.id.nav_squad,
                R.id.nav_videos, R.id.nav_twitter, R.id.nav_instagram, R.id.nav_instagram_accounts};
        for (int section : sections) {
            open(home, section);
            List<AdView> banners = new ArrayList<>();
            adViews(content(home), banners);
            // The entry name, for example nav_fixtures for R.id.nav_fixtures, labels each failing
            // assertion so that it names the section.
            String name = home.getResources().getResourceEntryName(section);
            assertTrue(name, !banners.isEmpty());
            for (AdView banner : banners) {
                assertNotNull(name, banner.getLoadedRequest());
            }
        }
    }
}
