/*
 * Drives the fixtures section end to end and checks that fixture tabs and their pages' URLs agree.
 * The first test serves a copy of the feed with one cup date broken and opens fixtures from the
 * drawer. It then checks the tab titles, a played and a coming row, the no-report message, the
 * commentary activity and its up button, and the error on the broken tab. The second test sets
 * FixtureFragment's private type by reflection for 0 to 8 and checks that every page the adapter
 * builds gets the URL paired with its title.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idle;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.renbevo.chelsea.activity.HomeActivity;
import com.renbevo.sclib.R;
import com.renbevo.sclib.activity.LiveCommentaryActivity;
import com.renbevo.sclib.adapter.FixtureFragmentAdapter;
import com.renbevo.sclib.fragment.FixtureFragment;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FixturesTest {

    private FeedServer feed;

    @After
    public void stopFeed() {
        AppDriver.finish(feed);
    }

    @Test
    public void fixturesShowByCompetitionAndOpenTheCommentary() throws Exception {
        File folder = AppDriver.feedCopy();
        // A bad date fails the whole feed, which shows the network error.
        File cup = new File(folder, "fixtures_cup.json");
        Files.write(cup.toPath(), new String(Files.readAllBytes(cup.toPath()), StandardCharsets.UTF_8)
                .replace("2027-01-09 17:30:00 +0000", "soon").getBytes(StandardCharsets.UTF_8));
        feed = AppDriver.startFeed(folder);
        Activity home = AppDriver.launch();
        AppDriver.open(home, R.id.nav_fixtures);

        // remote_config_defaults.xml: fixture_type 3, champions and league cup.
        TabLayout tabs = content(home).findViewById(R.id.tab_layout);
        // Four tabs are expected once both extra competitions are added. Tab 2 is selected later
        // to see the broken cup feed fail.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Champions League", tabs.getTabAt(1).getText());
        assertEquals("League Cup", tabs.getTabAt(3).getText());

        ViewPager pager = content(home).findViewById(R.id.fm__pager);
        // The league page loads in the background, so the test idles until a team name from its
        // feed appears among the pager's texts.
        idleUntil("the league fixtures", () -> texts(pager).contains("Everton"));
        RecyclerView league = list(pager);
        // Position 0 is expected to be a played match with its score and a visible commentary
        // view. Position 1 is one still to come: its score is GONE and its commentary view only
        // INVISIBLE, so it keeps its space.
        View played = league.findViewHolderForAdapterPosition(0).itemView;
        View coming = league.findViewHolderForAdapterPosition(1).itemView;
        List<String> playedTexts = texts(played);
        assertTrue(playedTexts.contains("Chelsea") && playedTexts.contains("2") && playedTexts.contains("1"));
        assertTrue(playedTexts.get(0).startsWith("Premier League - "));
        assertEquals(View.VISIBLE, played.findViewById(R.id.sc_commentary).getVisibility());
        assertEquals(View.GONE, coming.findViewById(R.id.sc_homeGoals).getVisibility());
        assertEquals(View.INVISIBLE, coming.findViewById(R.id.sc_commentary).getVisibility());

        // No report: the message shows in the activity's status_layout.
        coming.findViewById(R.id.sc_card_view).performClick();
        idle();
        assertTrue(texts(home.findViewById(R.id.status_layout)).contains(home.getString(R.string.no_report)));

        played.findViewById(R.id.sc_card_view).performClick();
        // The click is expected to start LiveCommentaryActivity. Robolectric records the intent
        // rather than running it, so the test builds the activity from that intent itself.
        Intent commentary = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveCommentaryActivity.class.getName(), commentary.getComponent().getClassName());
        ActivityController<LiveCommentaryActivity> live = Robolectric.buildActivity(LiveCommentaryActivity.class,
                commentary).setup();
        WebView web = live.get().findViewById(R.id.sc_webview);
        // The WebView shadow records the last URL it was told to load, which must be the played
        // fixture's commentary page.
        assertEquals("https://example.org/live/1", shadowOf(web).getLastLoadedUrl());
        assertNotNull(live.get().findViewById(R.id.fm__adView));
        // android.R.id.home is the up button, and clicking it is expected to finish the commentary
        // activity.
        shadowOf(live.get()).clickMenuItem(android.R.id.home);
        assertTrue(live.get().isFinishing());

        // The report message goes first; the next message waits until it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Selecting tab 2 loads the cup page, whose feed carries the broken date, so the test
        // expects the error and an empty list.
        pager.setCurrentItem(2);
        idleUntil("the network error", () -> AppDriver.showsNetError(home));
        assertEquals(0, list(pager).getAdapter().getItemCount());
    }

    @Test
    public void tabTitlesMatchTheAdapterPagesForEveryFixtureType() throws Exception {
        HomeActivity home = (HomeActivity) AppDriver.launch();
        FixtureFragment fragment = FixtureFragment.newInstance("en");
        // commitNow attaches the fragment synchronously before its private members are used by
        // reflection.
        home.getSupportFragmentManager().beginTransaction().add(fragment, "fixtures").commitNow();
        Resources res = home.getResources();
        Field type = FixtureFragment.class.getDeclaredField("type");
        type.setAccessible(true);
        Method getTitles = FixtureFragment.class.getDeclaredMethod("getTitles");
        getTitles.setAccessible(true);

        // For each type, getTitles gives the title array, and a fresh adapter built with the same
        // type must give page i the URL paired with title i.
        for (int fixtureType = 0; fixtureType <= 8; fixtureType++) {
            type.set(fragment, fixtureType);
            String[] titles = (String[]) getTitles.invoke(fragment);
            FixtureFragmentAdapter adapter = new FixtureFragmentAdapter(home.getSupportFragmentManager(), titles,
                    home, fixtureType);
            for (int i = 0; i < titles.length; i++) {
                Fragment page = adapter.getItem(i);
                assertEquals("type " + fixtureType + " tab " + titles[i], urlOf(res, titles[i]),
                        page.getArguments().getString("url"));
            }
        }
    }

    /**
     * Maps a tab title back to its fixtures URL by comparing it with each of the five title
     * strings. A title matching none fails the test.
     */
    private static String urlOf(Resources res, String title) {
        int[][] pairs = {{R.string.title_League, R.string.url_fixtures_league},
                {R.string.title_Champions, R.string.url_fixtures_champions},
                {R.string.title_Europa_League, R.string.url_fixtures_europa_league},
                {R.string.title_Cup, R.string.url_fixtures_cup},
                {R.string.title_League_Cup, R.string.url_fixtures_league_cup}};
        for (int[] pair : pairs) {
            if (res.getString(pair[0]).equals(title)) {
                return res.getString(pair[1]);
            }
        }
        throw new AssertionError("unknown tab " + title);
    }

    /**
     * Returns the RecyclerView of the page the pager shows now, taken from the fragment the
     * adapter holds for the current item.
     */
    private static RecyclerView list(ViewPager pager) {
        Fragment page = ((FixtureFragmentAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        return page.getView().findViewById(R.id.my_recycler_view);
    }
}
