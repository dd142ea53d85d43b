/*
 * Starts the app from its launcher intent with the feed running. It checks the application and
 * activity classes, the ten drawer sections in order, and that the news section comes up first
 * with its action bar title once its first page has loaded.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.renbevo.chelsea.activity.HomeActivity;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private FeedServer feed;

    @After
    public void stopFeed() {
        AppDriver.finish(feed);
    }

    @Test
    public void startListsEverySectionAndShowsTheNews() throws Exception {
        feed = AppDriver.startFeed();
        Activity home = AppDriver.launch();

        assertTrue(home.getApplication() instanceof ChelseaApp);
        assertTrue(home instanceof HomeActivity);
        Menu drawer = ((NavigationView) home.findViewById(com.renbevo.sclib.R.id.sc_navigation)).getMenu();
        List<String> sections = new ArrayList<>();
        // Reads the drawer titles in menu order, so a reordered, added or removed section fails
        // the list comparison.
        for (int i = 0; i < drawer.size(); i++) {
            sections.add(drawer.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("News", "Fixtures", "Tables", "Rankings", "Squad", "Videos", "Twitter",
                "Instagram", "Instagram accounts", "Settings"), sections);

        // The news loads in the background, so the test idles until a headline from the feed
        // appears before checking the action bar title.
        idleUntil("the news", () -> texts(content(home)).contains("Renovación hasta 2030 para el capitán"));
        assertEquals("News", ((HomeActivity) home).getSupportActionBar().getTitle());
    }
}
