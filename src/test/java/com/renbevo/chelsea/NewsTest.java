/*
 * Tests the news list: paging through the load-more row, expanding a card, opening and sharing a
 * post, refreshing past the cache, recovering from a failed page, and Post's text trimming and age
 * labels. The list tests serve a changeable copy of the feed, launch the app, whose home holds the
 * news list, and poll the main looper for the counts and texts each step expects. The last test
 * builds Post objects directly, with dates written in the Twitter date format at set distances
 * from now.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idle;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Post;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Title of the first post on page 1, used to tell when page 1 is shown again.
     */
    private static final String FIRST = "El equipo prepara el derbi del domingo";

    private FeedServer feed;

    @After
    public void stopFeed() {
        AppDriver.finish(feed);
    }

    @Test
    public void newsPagesExpandOpenShareAndRefresh() throws Exception {
        File folder = AppDriver.feedCopy();
        // A page past data_pages that must never be asked for.
        Files.copy(new File(folder, "news_2.json").toPath(), new File(folder, "news_3.json").toPath());
        feed = AppDriver.startFeed(folder);
        Activity home = AppDriver.launch();
        RecyclerView list = content(home).findViewById(R.id.my_recycler_view);

        // Binding the row items_load_more from the end fetches page 2, and there it stops.
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(texts(list).contains("Entradas a la venta para la eliminatoria de copa"));
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        idle();

        // A tap on the card is expected to expand it. The row is looked up again after idling
        // because the adapter may have rebound the position to another view.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.sc_extraLinearLayout).getVisibility());
        row.findViewById(R.id.sc_card_view).performClick();
        idle();
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.sc_extraLinearLayout).getVisibility());

        row.findViewById(R.id.sc_browser).performClick();
        // The browser button is expected to start an ACTION_VIEW intent for the post's link, which
        // the application shadow records.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news/1", browser.getDataString());

        row.findViewById(R.id.sc_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT, and its text must hold the title and the link.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("El equipo prepara el derbi del domingo"));
        assertTrue(shared.contains("https://example.org/news/1"));

        // A second tap on the same card collapses it again.
        row.findViewById(R.id.sc_card_view).performClick();
        idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.sc_extraLinearLayout).getVisibility());

        // Refresh reloads page 1 past the cached copy.
        File page1 = new File(folder, "news_1.json");
        Files.write(page1.toPath(), new String(Files.readAllBytes(page1.toPath()), StandardCharsets.UTF_8)
                .replace("El equipo prepara el derbi del domingo", "Nuevo titular").getBytes(StandardCharsets.UTF_8));
        // Only the served file holds the new title, so seeing it after the refresh shows that the
        // cached page 1 was bypassed.
        shadowOf(home).clickMenuItem(R.id.refresh);
        idleUntil("the fresh page 1", () -> texts(list).contains("Nuevo titular"));
    }

    /** A page that fails shows the network error and is asked for again; a refresh drops a running load-more. */
    @Test
    public void failedPageIsAskedForAgainAndRefreshDropsTheRunningLoadMore() throws Exception {
        File folder = AppDriver.feedCopy();
        File page2 = new File(folder, "news_2.json");
        File away = new File(folder, "news_2.away");
        // With page 2 renamed away its request fails, so after page 1 the network error shows and
        // the list holds 3 items.
        assertTrue(page2.renameTo(away));
        feed = AppDriver.startFeed(folder);
        Activity home = AppDriver.launch();
        RecyclerView list = content(home).findViewById(R.id.my_recycler_view);

        idleUntil("the network error", () -> AppDriver.showsNetError(home));
        assertEquals(3, list.getAdapter().getItemCount());
        // Page 2 is put back before the retry so that the next request can succeed.
        assertTrue(away.renameTo(page2));
        // A tap rebinds the card items_load_more from the end, which asks for the next page.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sc_card_view).performClick();
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(0);

        // Page 1 shows again, and page 2 is mostly still loading when the next refresh comes.
        shadowOf(home).clickMenuItem(R.id.refresh);
        idleUntil("page 1", () -> list.getAdapter().getItemCount() >= 3 && texts(list).contains(FIRST));
        // The second refresh comes while page 2 may still be loading. The list must settle at
        // exactly five items with the first post on top, so the dropped load-more may add no rows
        // of its own.
        shadowOf(home).clickMenuItem(R.id.refresh);
        idleUntil("pages 1 and 2", () -> list.getAdapter().getItemCount() == 5);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains(FIRST));
    }

    @Test
    public void postTextIsTrimmedAndDatesGetAgeLabels() throws Exception {
        // Trailing spaces and newlines are expected to be cut, and a text of only a newline
        // becomes empty.
        assertEquals("Hola", Post.trim("Hola \n\n").toString());
        assertEquals("", Post.trim("\n").toString());

        SimpleDateFormat twitter = new SimpleDateFormat(com.renbevo.sclib.util.Constants.LARGE_TWITTER_DATE_FORMAT,
                Locale.ENGLISH);
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        // Ages are expected in whole units rounded down: 5 min 20 s gives 5min, 200 min gives 3h,
        // 36 h gives 1d and 74 h gives 3d.
        assertEquals("5min", age(twitter, now - 5 * minute - 20000));
        assertEquals("3h", age(twitter, now - 200 * minute));
        assertEquals("1d", age(twitter, now - 36 * 60 * minute));
        assertEquals("3d", age(twitter, now - 74 * 60 * minute));

        Calendar weekAgo = Calendar.getInstance();
        weekAgo.setTimeInMillis(now - 8 * 24 * 60 * minute);
        // A date eight days back is expected as day and month, with a two-digit year only when it
        // falls in another year. Eight days back can cross New Year, so the expected pattern is
        // chosen at run time.
        boolean sameYear = weekAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(new SimpleDateFormat(sameYear ? "dd MMM" : "dd MMM yy", Locale.ENGLISH).format(weekAgo.getTime()),
                age(twitter, weekAgo.getTimeInMillis()));
        long yearAgo = now - 400 * 24 * 60 * minute;
        // 400 days back is always in an earlier year, so the year must be shown.
        assertEquals(new SimpleDateFormat("dd MMM yy", Locale.ENGLISH).format(yearAgo), age(twitter, yearAgo));
    }

    /**
     * Builds a Post from a date written with the same SimpleDateFormat that is passed to its
     * constructor, and returns the age label it formats.
     */
    private static String age(SimpleDateFormat twitter, long time) throws Exception {
        return new Post(1, "", "", "", "", "", 1, "", twitter.format(time), twitter,
                RuntimeEnvironment.getApplication().getResources()).getFormattedDate();
    }
}
