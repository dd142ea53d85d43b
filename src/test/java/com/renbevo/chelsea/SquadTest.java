/*
 * Tests the squad section: the player list the home activity loads from the feed server, a card
 * expanding on one tap and collapsing on the next, and PlayerAdapter's stat rows when bound
 * directly. tapCard clicks a card, then advances the main looper one second so the expand or
 * collapse and the scroll have run before checks. player builds Players with chosen stat values,
 * which are bound one after another into a single holder to model recycling.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.launch;
import static com.renbevo.chelsea.AppDriver.open;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renbevo.sclib.R;
import com.renbevo.sclib.adapter.PlayerAdapter;
import com.renbevo.sclib.object.Player;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquadTest {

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
    public void squadCardExpandsOnTapIntoViewAndCollapsesOnTheNext() throws Exception {
        Activity activity = launch();
        open(activity, R.id.nav_squad);
        // Waits until the last card's name appears, which means all three cards are bound.
        idleUntil("the players", () -> texts(content(activity)).contains("T. Ashworth"));
        // Collapsed cards show only a shirt number and a short name each.
        List<String> cards = Arrays.asList("1", "S. Reyes", "9", "M. Ferreira", "10", "T. Ashworth");
        assertEquals(cards, texts(content(activity)));
        RecyclerView list = content(activity).findViewById(R.id.my_recycler_view);
        LayerDrawable photo = (LayerDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.sc_image)).getDrawable();
        // The photo is a LayerDrawable whose bottom layer is created from the placeholder
        // resource.
        assertEquals(R.drawable.bg_pic_1_1, shadowOf(photo.getDrawable(0)).getCreatedFromResId());

        // The third card, tapped, opens its stats and is scrolled up to the list's top.
        tapCard(list, 2);
        // A top of 0 means the tapped card was scrolled to the list's top.
        View card = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(0, card.getTop());
        List<String> shown = texts(card);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("England", "Midfielder", "176cm", "16/1", "27/88", "1/0/0")));
        // A stat of -1 must not show up as text on the expanded card.
        assertFalse(shown.toString(), shown.contains("-1"));

        tapCard(list, 2);
        // A second tap collapses the card, and the screen again shows only the collapsed texts.
        assertEquals(cards, texts(content(activity)));
    }

    /** Rows of a stat of -1 are hidden, also on a recycled card; penalties join the counts not -1. */
    @Test
    public void statRowsHideAtMinusOneAndPenaltiesJoinTheCountsGiven() {
        // Four cases: every stat -1; every value set, with shot 5 and scored 4; only shot -1; only
        // scored -1.
        List<Player> players = Arrays.asList(player(-1, -1, -1), player(3, 5, 4), player(3, -1, 2), player(3, 1, -1));
        PlayerAdapter adapter = new PlayerAdapter(new ArrayList<>(players), R.layout.sc_player_row, tag -> { });
        // One holder is created and rebound for every player, so each bind must reset row
        // visibility left by the previous one.
        PlayerAdapter.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        View[] rows = {card.rowGoals, card.rowGoalsConceded, card.rowSaves, card.rowClearances, card.rowPasses,
                card.rowOffsides, card.rowInterceptions, card.rowDribbles, card.rowPenaltys};

        adapter.onBindViewHolder(card, 0);
        for (View row : rows) {
            assertEquals(View.GONE, row.getVisibility());
        }
        // After the all-hidden bind, the same holder bound to a full player must make all nine
        // rows visible again.
        adapter.onBindViewHolder(card, 1);
        for (View row : rows) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
        // The penalties text joins suffered, shot and scored: 3, 5 and 4 give "3/5/4".
        assertEquals("3/5/4", card.penalties.getText().toString());
        adapter.onBindViewHolder(card, 2);
        // Shot -1 is dropped from the join: 3 and 2 give "3/2".
        assertEquals("3/2", card.penalties.getText().toString());
        adapter.onBindViewHolder(card, 3);
        // Scored -1 is dropped likewise: 3 and 1 give "3/1".
        assertEquals("3/1", card.penalties.getText().toString());
    }

    private static void tapCard(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fm__card_view).performClick();
        // idleFor runs the tasks and animations due within one second of looper time before the
        // test reads the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An expanded player whose stats are all s, penalties suffered s, shot and scored as given. */
    private static Player player(int s, int shot, int scored) {
        Player player = new Player("N", "Name", "País", "Country", 7, "Puesto", "Position", "1990-01-01", 180, 80, "",
                1, 1, 0, 0, 90, s, s, s, s, 0, shot, scored, 0, 0, 0, 0, 0, s, 0, s, s, 0, 0, s, 0, s);
        player.flip();
        return player;
    }
}
