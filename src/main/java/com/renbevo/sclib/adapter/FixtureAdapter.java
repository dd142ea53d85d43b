/*
 * Shows football fixtures in a RecyclerView, mixing date header rows with match cards.
 * getItemViewType maps each Fixture's type to VIEW_HEADER or VIEW_ITEM, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it from the Fixture at the
 * same position. Match cards get margins from the rows resource, show or hide the scores and the
 * commentary marker, and load both team logos with Ion. Tapping a card logs a screen view, then
 * either opens LiveCommentaryActivity or shows a message. addItem, addItems and clear change the
 * shared list and notify the view.
 */
package com.renbevo.sclib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.activity.LiveCommentaryActivity;
import com.renbevo.sclib.object.Fixture;
import com.renbevo.sclib.util.AnalyticsService;
import com.renbevo.sclib.util.AppMsgSC;

import java.util.ArrayList;

public class FixtureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so addItem, addItems and clear also change the list the
     * caller passed in.
     */
    private ArrayList<Fixture> fixtures;
    private int itemLayout;
    private int headerLayout;
    /**
     * Supplies every context used here: resources, Ion loads, analytics, messages and starting
     * activities. Binds and click handlers read it when they run, so setActivity affects later
     * binds and clicks.
     */
    private Activity activity;


    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    /**
     * Template only: binding reads its MATCH_PARENT width and WRAP_CONTENT height and never
     * changes it.
     */
    FrameLayout.LayoutParams params;

    /**
     * View type ids produced by getItemViewType and tested in onCreateViewHolder, so the two
     * methods must agree.
     */
    public static final int VIEW_HEADER = 0;
    public static final int VIEW_ITEM = 1;

    public FixtureAdapter(ArrayList<Fixture> fixtures, int itemLayout, int headerLayout, Activity activity) {
        this.fixtures = fixtures;
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
        this.activity = activity;
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            holder = new ItemViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the holder check, so a header row also needs a Fixture at its position,
        // which supplies only the date.
        final Fixture fixture = fixtures.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.date.setText(fixture.getDate());
        } else if (holder instanceof  ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            int rows = activity.getApplicationContext().getResources().getInteger(R.integer.fixtures_rows);
            int paddingMedio = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows);
            int paddingMedioHorizontal = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows_horizontal);

            // Each card gets its own params so its margins are not overwritten by other cards
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.params.width, this.params.height);
            // With more than one card per row, an even order value puts the horizontal margin on
            // the right and an odd one on the left. For example, rows 2 with order 4 gives margins
            // (0, v, h, v), and order 5 gives (h, v, 0, v). With one card per row only the
            // vertical margins are set.
            if (rows > 1) {
                if (fixture.getOrder() % 2 == 0) {
                    params.setMargins(0, paddingMedio, paddingMedioHorizontal, paddingMedio);
                } else {
                    params.setMargins(paddingMedioHorizontal, paddingMedio, 0, paddingMedio);
                }
            } else {
                params.setMargins(0, paddingMedio, 0, paddingMedio);
            }
            itemHolder.cardView.setLayoutParams(params);

            itemHolder.date.setText(fixture.getName() + " - " + fixture.getDate());
            itemHolder.home.setText(fixture.getHome());
            itemHolder.visitor.setText(fixture.getVisitor());

            // Only the home goals value is tested, and an empty one hides both scores. The else
            // branch sets VISIBLE again because holders are recycled, and a view hidden for an
            // earlier fixture would otherwise stay hidden.
            if (fixture.getHomeGoals().equals("")){
                itemHolder.homeGoals.setVisibility(View.GONE);
                itemHolder.visitorGoals.setVisibility(View.GONE);
            }
            else {
                itemHolder.homeGoals.setVisibility(View.VISIBLE);
                itemHolder.visitorGoals.setVisibility(View.VISIBLE);
                itemHolder.homeGoals.setText(fixture.getHomeGoals());
                itemHolder.visitorGoals.setText(fixture.getVisitorGoals());
            }

            // INVISIBLE rather than GONE, so the marker keeps its space and the card does not
            // change shape between fixtures with and without a report.
            if (fixture.getUrl().equals("")){
                itemHolder.commentary.setVisibility(View.INVISIBLE);
            }
            else {
                itemHolder.commentary.setVisibility(View.VISIBLE);
            }

            // A null logo skips the Ion request. While a logo loads, or if the load fails, the
            // placeholder drawable is shown.
            if (fixture.getHomeLogo() != null)
                Ion.with(activity.getApplicationContext())
                        .load(fixture.getHomeLogo())
                        .withBitmap()
                        .placeholder(R.drawable.bg_pic_12_10)
                        .error(R.drawable.bg_pic_12_10)
                        .intoImageView(itemHolder.homeLogo);

            if (fixture.getVisitorLogo() != null)
                Ion.with(activity.getApplicationContext())
                    .load(fixture.getVisitorLogo())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_12_10)
                    .error(R.drawable.bg_pic_12_10)
                    .intoImageView(itemHolder.visitorLogo);

            // Set again on every bind, so the click uses the Fixture captured for this position
            // and not one from an earlier use of the recycled holder.
            itemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged before the URL check, so every tap is recorded. The screen name is
                    // the ga_match string, then a slash, then the fixture id.
                    AnalyticsService.sendScreenName((SCApp) activity.getApplication(),
                            activity.getApplicationContext().getString(R.string.ga_match) + "/" + fixture.getId());

                    String url = fixture.getUrl();
                    // An empty URL, the same test that hid the commentary marker, shows a message
                    // attached to the status_layout view instead of opening a screen.
                    if (url.equals("")) {
                        AppMsg appMsg = AppMsg.makeText(activity, activity.getApplicationContext().getString(R.string.no_report), AppMsgSC.STYLE_ACCENT);
                        appMsg.setParent(R.id.status_layout);
                        appMsg.show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, LiveCommentaryActivity.class);
                        // LiveCommentaryActivity receives an empty title, ads set to true and the
                        // report URL.
                        intent.putExtra("title", "");
                        intent.putExtra("ads", true);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + holder.toString() + " + make sure your using types correctly");
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only TYPE_HEADER becomes a header, and any other type value is shown as a match card.
        return fixtures.get(position).getType() == Fixture.TYPE_HEADER
                ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return fixtures.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        public TextView date;
        public TextView home;
        private TextView visitor;
        private TextView homeGoals;
        private TextView visitorGoals;
        public TextView commentary;
        private ImageView homeLogo;
        private ImageView visitorLogo;

        private ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.sc_card_view);
            date = itemView.findViewById(R.id.sc_date);
            home = itemView.findViewById(R.id.sc_home);
            visitor = itemView.findViewById(R.id.sc_visitor);
            homeGoals = itemView.findViewById(R.id.sc_homeGoals);
            visitorGoals = itemView.findViewById(R.id.sc_visitorGoals);
            commentary = itemView.findViewById(R.id.sc_commentary);
            homeLogo = itemView.findViewById(R.id.sc_homeLogo);
            visitorLogo = itemView.findViewById(R.id.sc_visitorLogo);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView date;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.sc_date);
        }
    }

    public void addItem(Fixture fixture){
        fixtures.add(fixture);
        // The new fixture is always the last element, so only that position is announced.
        notifyItemInserted(fixtures.size() - 1);
    }

    public void addItems(ArrayList<Fixture> fixtures){
        this.fixtures.addAll(fixtures);
        notifyDataSetChanged();
    }

    public void clear(){
        fixtures.clear();
        notifyDataSetChanged();
    }
}
