package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Video;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private FeedServer feed;

    @After
    public void stopFeed() {
        AppDriver.finish(feed);
    }

    @Test
    public void videosLoadTheNextPageAndPlay() throws Exception {
        feed = AppDriver.startFeed();
        Activity home = AppDriver.launch();
        AppDriver.open(home, R.id.nav_videos);
        RecyclerView grid = content(home).findViewById(R.id.my_recycler_view);

        idleUntil("videos_2.json", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertTrue(texts(grid).contains("Resumen: Chelsea 2-1 Everton"));
        // The device language is English.
        assertTrue(texts(grid).contains("Dec 13, 2026"));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sc_card_view).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube:Qm7tXk2LpA9", play.getDataString());
    }

    @Test
    public void publishedDateInSpanishAndEnglish() {
        Video video = new Video("id", "", "", "", "2026-12-10T18:30:00Z", "", "", "");
        assertEquals("10 dic 2026", video.getDate());
        assertEquals("Dec 10, 2026", video.getPublished_EN());
    }
}
