/*
 * Tests the videos section and Video's date formats. Each test starts its own feed server, since
 * one of them serves an edited copy of the feed folder, and stopFeed finishes whichever was
 * started. The list tests launch the home activity, open the videos section and wait on the grid's
 * adapter or holders. The last test formats a date from a Video built directly.
 */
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
import com.renbevo.sclib.adapter.VideoAdapter;
import com.renbevo.sclib.object.Video;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

        // The wait label names the second page's file; the condition holds once the adapter has
        // all five items the test expects.
        idleUntil("videos_2.json", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertTrue(texts(grid).contains("Resumen: Chelsea 2-1 Everton"));
        // The device language is English.
        assertTrue(texts(grid).contains("Dec 13, 2026"));

        // A tap on the first card starts ACTION_VIEW with a vnd.youtube URI carrying the video id.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sc_card_view).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube:Qm7tXk2LpA9", play.getDataString());
    }

    /** A card recycled for a video with no thumbnail shows the placeholder, not the last video's image. */
    @Test
    public void videoWithNoThumbnailShowsThePlaceholderInARecycledCard() throws Exception {
        File folder = AppDriver.feedCopy();
        File videos = new File(folder, "videos.json");
        // The thumbnail URL is built from the videos URL by swapping the file name, so it points
        // at the feed server.
        String thumbnail = RuntimeEnvironment.getApplication().getString(R.string.url_videos).replace("videos.json", "thumb.png");
        // replaceFirst fills only the first empty thumbnail and leaves any later ones empty.
        Files.write(videos.toPath(), new String(Files.readAllBytes(videos.toPath()), StandardCharsets.UTF_8)
                .replaceFirst("\"thumbnail\": \"\"", "\"thumbnail\": \"" + thumbnail + "\"").getBytes(StandardCharsets.UTF_8));
        feed = AppDriver.startFeed(folder);
        Activity home = AppDriver.launch();
        AppDriver.open(home, R.id.nav_videos);
        RecyclerView grid = content(home).findViewById(R.id.my_recycler_view);
        // Waits until a holder exists for position 1, so position 0's holder has already been
        // bound once.
        idleUntil("the videos", () -> grid.findViewHolderForAdapterPosition(1) != null);

        // Rebinding position 0's holder, which showed an image, to item 1 models a recycled card.
        VideoAdapter.ViewHolder card = (VideoAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(0);
        ((VideoAdapter) grid.getAdapter()).onBindViewHolder(card, 1);
        // The placeholder resource must replace the image left from the previous bind.
        assertEquals(R.drawable.bg_pic_16_9, shadowOf(card.image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void publishedDateInSpanishAndEnglish() {
        // The timestamp is ISO 8601 in UTC; the other fields are empty because only the date is
        // read.
        Video video = new Video("id", "", "", "", "2026-12-10T18:30:00Z", "", "", "");
        assertEquals("10 dic 2026", video.getDate());
        // getDate gives the Spanish day, abbreviated month and year, and getPublished_EN the
        // English month, day and year.
        assertEquals("Dec 10, 2026", video.getPublished_EN());
    }
}
