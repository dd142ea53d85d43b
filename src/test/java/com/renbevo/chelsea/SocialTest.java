/*
 * Exercises the social sections (Twitter tabs, the Instagram grid, the Instagram accounts list and
 * the Instagram detail activity) under Robolectric, against a feed server started before each test
 * and finished after it. Each test launches the home activity, opens a drawer section through
 * AppDriver, waits on a condition over the loaded rows, then checks texts, tab titles and the
 * ACTION_VIEW intents that taps start. The helpers tabs, list and rows read the section's
 * TabLayout and the RecyclerView inside a ViewPager page. rows reports 0 while a page has no
 * fragment or view yet, so the wait conditions can be polled before loading finishes.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idle;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.launch;
import static com.renbevo.chelsea.AppDriver.open;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbevo.sclib.R;
import com.renbevo.sclib.activity.InstagramActivity;
import com.renbevo.sclib.adapter.FragmentAdapterBase;
import com.renbevo.sclib.adapter.InstagramFragmentAdapter;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Reassigned by missingFeedsShowTheNetworkError to a server on an edited folder, so stopFeed
     * finishes whichever server is current.
     */
    private FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = AppDriver.startFeed();
    }

    @After
    public void stopFeed() {
        AppDriver.finish(feed);
    }

    @Test
    public void twitterTabsListEachAccountsTweetsThatOpenTheProfileAndTheTweet() throws Exception {
        Activity activity = launch();
        open(activity, R.id.nav_twitter);
        ViewPager pager = content(activity).findViewById(R.id.fm__pager);
        // Polled from the start: rows gives 0 until the first page's fragment and list exist, and
        // the condition holds once three tweet rows are laid out.
        idleUntil("the first account's tweets", () -> rows(pager, 0) == 3);
        assertEquals(Arrays.asList("ClubOficial", "ClubNews"), tabs(activity));
        RecyclerView tweets = list(pager, 0);
        List<String> tweet = texts(tweets.getChildAt(0));
        assertEquals(Arrays.asList("Club", "@ClubOficial"), tweet.subList(0, 2));
        // The third text is the tweet's age: either digits followed by min, h or d, or a two-digit
        // number, a word and an optional two-digit number; the message argument prints the actual
        // text on failure.
        assertTrue(tweet.get(2), tweet.get(2).matches("\\d+(min|h|d)|\\d\\d \\S+( \\d\\d)?"));
        assertTrue(tweet.get(3).startsWith("¡Final!"));

        // getNextStartedActivity pops the oldest recorded intent, so each check reads the intent
        // started by the tap just before it: the avatar opens the profile and the card opens the
        // status.
        tweets.getChildAt(0).findViewById(R.id.sc_user_image).performClick();
        assertView("http://twitter.com/ClubOficial", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tweets.getChildAt(0).findViewById(R.id.sc_card_view).performClick();
        assertView("http://twitter.com/ClubOficial/status/1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((TabLayout) content(activity).findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab moves the pager, so the check waits for both the current item and the
        // second list's rows before reading them.
        idleUntil("the second account's tweets", () -> pager.getCurrentItem() == 1 && rows(pager, 1) == 3);
        assertEquals("@ClubNews", texts(list(pager, 1).getChildAt(0)).get(1));
    }

    @Test
    public void instagramGridMarksVideosAndOpensThePostInTheDetailPages() throws Exception {
        Activity activity = launch();
        open(activity, R.id.nav_instagram);
        ViewPager pager = content(activity).findViewById(R.id.fm__pager);
        // Both pages are polled, since the ViewPager also creates the page next to the current
        // one.
        idleUntil("both accounts' posts", () -> rows(pager, 0) == 3 && rows(pager, 1) == 3);
        assertEquals(Arrays.asList("club", "clubwomen"), tabs(activity));
        RecyclerView grid = list(pager, 0);
        for (int i = 0; i < 3; i++) {
            View tile = grid.getChildAt(i).findViewById(R.id.sc_image);
            // Each tile must be visible and laid out square: a positive width and a height equal
            // to it.
            assertTrue(tile.isShown() && tile.getWidth() > 0 && tile.getHeight() == tile.getWidth());
            // Only the middle tile (i == 1) shows the video marker; the other two must hide it.
            assertEquals(i == 1, grid.getChildAt(i).findViewById(R.id.sc_video_image).isShown());
        }

        grid.getChildAt(1).findViewById(R.id.sc_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the detail activity is
        // built here from that exact intent.
        Activity detail = Robolectric.buildActivity(InstagramActivity.class, started).setup().get();
        idle();
        ViewPager pages = detail.findViewById(R.id.fm__pager);
        // The detail pager opens on index 1, the tile that was tapped.
        assertEquals(1, pages.getCurrentItem());
        View page = ((InstagramFragmentAdapter) pages.getAdapter()).getFragment(1).getView();
        List<String> shown = texts(page);
        // The page's texts begin with the account and its position, index plus one of the count,
        // so the tapped post reads "2 of 3".
        assertEquals(Arrays.asList("club", "2", "of", "3"), shown.subList(0, 4));
        assertTrue(shown.get(4).startsWith("Best moments from today's win"));

        page.findViewById(R.id.sc_content).performClick();
        // These intents are started by the detail activity, so they are read from its shadow
        // rather than the application's.
        assertView("https://www.instagram.com/club", shadowOf(detail).getNextStartedActivity());
        page.findViewById(R.id.sc_image).performClick();
        assertView("https://www.instagram.com/p/Cq2gH4iJ5kL/", shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void instagramAccountsShowTheChangesUntilOkAndOpenTheProfiles() throws Exception {
        Activity activity = launch();
        open(activity, R.id.nav_instagram_accounts);
        // The first visit to the accounts section shows a dialog with the changes text instead of
        // going straight to the list.
        Dialog changes = ShadowDialog.getLatestDialog();
        assertTrue(changes.isShowing());
        assertEquals(activity.getString(R.string.instagram_changes_text),
                ((TextView) changes.findViewById(android.R.id.message)).getText().toString());
        // Cancelling, as opposed to pressing OK, must make the next visit show a fresh dialog,
        // which assertNotSame checks.
        changes.cancel();
        idle();

        open(activity, R.id.nav_instagram_accounts);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(changes, again);
        assertTrue(again.isShowing());
        // After the positive button, the next visit opens no new dialog, so the latest dialog
        // stays the same object.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        open(activity, R.id.nav_instagram_accounts);
        assertSame(again, ShadowDialog.getLatestDialog());
        // Six texts are a name and a handle for each of three accounts.
        idleUntil("the accounts", () -> texts(content(activity)).size() == 6);
        assertEquals(Arrays.asList("Club", "club", "Club Women", "clubwomen", "Club Academy", "clubacademy"),
                texts(content(activity)));
        RecyclerView accounts = content(activity).findViewById(R.id.my_recycler_view);
        accounts.getChildAt(1).findViewById(R.id.fm__card_view).performClick();
        assertView("https://www.instagram.com/clubwomen/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A feed that cannot be had shows the network error in each social section. */
    @Test
    public void missingFeedsShowTheNetworkError() throws Exception {
        // The default server is stopped first, and a copy of the feed folder with three files
        // deleted is served instead.
        feed.stop();
        File folder = AppDriver.feedCopy();
        for (String name : new String[] {"twitter_users_en.json", "instagram_list_1.json", "instagram_accounts.json"}) {
            assertTrue(new File(folder, name).delete());
        }
        feed = AppDriver.startFeed(folder);
        for (int section : new int[] {R.id.nav_twitter, R.id.nav_instagram, R.id.nav_instagram_accounts}) {
            // A new activity per section keeps one section's error view from satisfying the next
            // section's check.
            Activity activity = launch();
            open(activity, section);
            // The resource entry name makes a timeout message name the section that failed.
            idleUntil("the network error in " + activity.getResources().getResourceEntryName(section),
                    () -> AppDriver.showsNetError(activity));
        }
    }

    /** The detail pager holds a page per post and starts at the page asked, or the first. */
    @Test
    public void detailPagerHasAPagePerPostAndStartsAtTheOneAsked() throws Exception {
        // The list JSON is read from the working directory and handed over in KEY_DATA, so the
        // detail activity needs no feed server.
        String json = new String(Files.readAllBytes(Paths.get("stubs/feed/instagram_list_2.json")), StandardCharsets.UTF_8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramActivity.class)
                .putExtra(InstagramActivity.KEY_DATA, json);
        // Without KEY_PAGE_SELECTED the pager starts at 0 and shows "1 of 3". putExtra then adds
        // page 2 to the same intent, expecting "3 of 3".
        assertDetail(intent, 0, "1");
        assertDetail(intent.putExtra(InstagramActivity.KEY_PAGE_SELECTED, 2), 2, "3");
    }

    /**
     * Builds a new detail activity for each call and checks three pages, the current index, and
     * that the current page shows the account and "n of 3".
     */
    private static void assertDetail(Intent intent, int page, String n) {
        ViewPager pages = Robolectric.buildActivity(InstagramActivity.class, intent).setup().get().findViewById(R.id.fm__pager);
        idle();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(page, pages.getCurrentItem());
        View shown = ((InstagramFragmentAdapter) pages.getAdapter()).getFragment(page).getView();
        assertEquals(Arrays.asList("clubwomen", n, "of", "3"), texts(shown).subList(0, 4));
    }

    /**
     * Compares the action and the data string only; extras and flags are not checked.
     */
    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static List<String> tabs(Activity activity) {
        TabLayout tabs = content(activity).findViewById(R.id.tab_layout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        return Arrays.asList(titles);
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        Fragment page = ((FragmentAdapterBase) pager.getAdapter()).getFragment(tab);
        // Returns null until the fragment exists and has created its view; rows turns that into 0.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.my_recycler_view);
    }

    private static int rows(ViewPager pager, int tab) {
        RecyclerView list = list(pager, tab);
        return list == null ? 0 : list.getChildCount();
    }
}
