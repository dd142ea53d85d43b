/*
 * Tests the tables, evolution and rankings sections reached from the home activity's drawer. Each
 * test launches the activity into the activity field, opens a section, and calls page to select a
 * pager page and wait for a number of texts. rows flattens each list row into its joined texts
 * plus, where the row has a content view, its background colour in hex, which is compared with
 * strings built by colour. shows draws a view into a bitmap-backed canvas and searches the
 * ShadowCanvas paint history, so the chart tests check colours without reading pixels.
 */
package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idle;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.renbevo.sclib.R;
import com.renbevo.sclib.adapter.FragmentAdapterBase;
import com.renbevo.sclib.adapter.TableFragmentAdapter;
import com.renbevo.sclib.fragment.EvolutionFragment;
import com.renbevo.sclib.object.Table;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tables, Evolution and Rankings (jobs 5, 6, 7), run from HomeActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Reassigned in the refresh test to a server on an editable copy; tearDown finishes whichever
     * is current.
     */
    private FeedServer feed;
    /**
     * pager and page read this field, so every test assigns it before calling them.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        feed = AppDriver.startFeed();
    }

    @After
    public void tearDown() {
        AppDriver.finish(feed);
    }

    private ViewPager pager() {
        return content(activity).findViewById(R.id.fm__pager);
    }

    /** Shows the section's tab at position, as a tab tap does, and waits for its texts. */
    private View page(int position, int texts) {
        pager().setCurrentItem(position);
        // Idling lets the pager create the page's fragment and view before getFragment is asked
        // for them.
        idle();
        View view = ((FragmentAdapterBase) pager().getAdapter()).getFragment(position).getView();
        // texts is a minimum; 0 means no wait beyond the idle above.
        idleUntil("page " + position, () -> texts(view).size() >= texts);
        return view;
    }

    /** Each row of the page's list: its texts and its background colour. */
    private static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View content = row.findViewById(R.id.sc_content);
            rows.add(String.join(" ", texts(row))
                    + (content == null ? "" : " #" + Integer.toHexString(((ColorDrawable) content.getBackground()).getColor())));
        }
        return rows;
    }

    private static String colour(Context context, int id) {
        // Gives the same form as rows appends: a leading space, a hash and lowercase ARGB hex, for
        // example 0xFF00FF00 becomes " #ff00ff00".
        return " #" + Integer.toHexString(context.getColor(id));
    }

    /** Whether the view, drawn, paints a circle, line or band in the colour (legacy canvas, as on Arm). */
    private static boolean shows(View view, int colourId) {
        // Only circle, line and rect paints are collected, so a colour used solely for text or
        // paths is not found.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<Paint> paints = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            paints.add(drawn.getDrawnCircle(i).paint);
        }
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            paints.add(drawn.getDrawnLine(i).paint);
        }
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            paints.add(drawn.getDrawnRect(i).paint);
        }
        // The colour id is resolved through the view's own context, as the drawing code uses it.
        int colour = view.getContext().getColor(colourId);
        return paints.stream().anyMatch(paint -> paint.getColor() == colour);
    }

    @Test
    public void tablesShowRowsColouredByType() throws Exception {
        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_tables);
        // Forty-three texts are the header's seven labels plus nine in each of four team rows (7 +
        // 4 × 9). Row colours follow the position: 1 green, 5 yellow, 11 light, 18 red.
        assertEquals(Arrays.asList(
                "Pts P W D L F A" + colour(activity, R.color.colorCardLight),
                "1. Chelsea 39 17 12 3 2 35 14" + colour(activity, R.color.colorCardGreen),
                "5. Aston Villa 31 17 9 4 4 27 20" + colour(activity, R.color.colorCardYellow),
                "11. Brentford 23 17 6 5 6 22 23" + colour(activity, R.color.colorCardLight),
                "18. Burnley 13 17 3 4 10 14 31" + colour(activity, R.color.colorCardRed)),
                rows(page(0, 43)));
    }

    @Test
    public void evolutionSpinnerSetsAndClearsSecondLine() throws Exception {
        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_tables);
        // Nothing is waited for by text count; the chart is awaited by its line colour instead.
        View evolution = page(1, 0);
        idleUntil("the team's line", () -> shows(evolution, R.color.colorPrimary));
        assertTrue(shows(evolution, R.color.colorCardGreen));
        // No second line is drawn until a team is chosen to compare with.
        assertFalse(shows(evolution, R.color.evolution_line_2));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The comparison spinner is the action view of the toolbar's compare menu item.
        Spinner teams = (Spinner) toolbar.getMenu().findItem(R.id.fm__compare).getActionView();
        teams.setSelection(1);
        idle();
        // Picking entry 1 adds a line in evolution_line_2, and going back to entry 0 removes it.
        assertTrue(shows(evolution, R.color.evolution_line_2));
        teams.setSelection(0);
        idle();
        assertFalse(shows(evolution, R.color.evolution_line_2));
    }

    /** A refresh whose feed cannot be read keeps the lines drawn and shows the network error. */
    @Test
    public void evolutionKeepsItsLinesWhenARefreshFails() throws Exception {
        // The default server is swapped for one on a copied folder, so evolutions.json can be
        // rewritten after the first load.
        feed.stop();
        File folder = AppDriver.feedCopy();
        feed = AppDriver.startFeed(folder);
        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_tables);
        View evolution = page(1, 0);
        idleUntil("the team's line", () -> shows(evolution, R.color.colorPrimary));

        Files.write(new File(folder, "evolutions.json").toPath(), "[{\"positions\": [1]}]".getBytes(StandardCharsets.UTF_8));
        ((EvolutionFragment) ((FragmentAdapterBase) pager().getAdapter()).getFragment(1)).reLoadData();
        // reLoadData makes the fragment reload from the rewritten file; the test expects the
        // network error while the primary-coloured line is still drawn.
        idleUntil("the network error", () -> AppDriver.showsNetError(activity));
        assertTrue(shows(evolution, R.color.colorPrimary));
    }

    @Test
    public void rankingsShowThreeTabs() throws Exception {
        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_rankings);
        assertEquals(Arrays.asList("Top scorers", "Top assistants", "Most minutes"),
                texts(content(activity).findViewById(R.id.tab_layout)));
        // Ranking rows are a name and a count with no colour suffix; three rows of two texts make
        // the 6 that page waits for.
        assertEquals(Arrays.asList("Marco Ferreira 12", "Tom Ashworth 8", "Luka Petrovic 5"),
                rows(page(0, 6)));
        assertEquals(Arrays.asList("Tom Ashworth 9", "Daniel Okoye 6", "Marco Ferreira 4"),
                rows(page(1, 6)));
        assertEquals(Arrays.asList("Samuel Reyes 1530", "Daniel Okoye 1488", "Tom Ashworth 1402"),
                rows(page(2, 6)));
    }

    /** English labels for the Spanish ones, other labels as they are; a Spanish device keeps them. */
    @Test
    @Config(qualifiers = "es")
    public void formatHeaderTurnsSpanishLabelsIntoEnglish() throws Exception {
        // formatHeader is called directly: the Spanish labels map to English, while "Pts" and the
        // empty label are returned unchanged.
        List<String> english = new ArrayList<>();
        for (String label : new String[] {"PJ", "PG", "PE", "PP", "GF", "GC", "Pts", ""}) {
            english.add(Table.formatHeader(label));
        }
        assertEquals(Arrays.asList("P", "W", "D", "L", "F", "A", "Pts", ""), english);

        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_tables);
        // Under the "es" qualifier the on-screen header keeps the Spanish labels.
        assertEquals("Pts PJ PG PE PP GF GC" + colour(activity, R.color.colorCardLight),
                rows(page(0, 43)).get(0));
    }

    /** The tabs that TableFragment shows for the default table_type and the adapter's pages agree. */
    @Test
    public void tableTabsFollowTableType() throws Exception {
        activity = AppDriver.launch();
        AppDriver.open(activity, R.id.nav_tables);
        // The default table type gives three tabs, the third a cup table.
        assertEquals(Arrays.asList("League", "Evolution", "Champions League"),
                texts(content(activity).findViewById(R.id.tab_layout)));
        // Index 4 of the third page is its fourth team row, after the header, coloured red.
        assertEquals("4. Celtic 3 6 1 0 5 4 11" + colour(activity, R.color.colorCardRed),
                rows(page(2, 43)).get(4));

        String[] titles = {"League", "Evolution", "Cup"};
        int[] types = {activity.getResources().getInteger(R.integer.table_champions),
                activity.getResources().getInteger(R.integer.table_europa)};
        int[] urls = {R.string.url_champions_table, R.string.url_europa_league_table};
        // For the champions and europa types, page 0 loads the league URL, page 1 is the evolution
        // chart, and page 2 loads that type's table URL.
        for (int i = 0; i < types.length; i++) {
            TableFragmentAdapter adapter = new TableFragmentAdapter(
                    ((FragmentActivity) activity).getSupportFragmentManager(), titles, activity, types[i]);
            assertEquals(activity.getString(R.string.url_league_table),
                    adapter.getItem(0).getArguments().getString("url"));
            assertTrue(adapter.getItem(1) instanceof EvolutionFragment);
            assertEquals(activity.getString(urls[i]), adapter.getItem(2).getArguments().getString("url"));
        }
        // Type 0 has no cup table, so getItem(2) returns null.
        assertNull(new TableFragmentAdapter(((FragmentActivity) activity).getSupportFragmentManager(),
                titles, activity, 0).getItem(2));
    }
}
