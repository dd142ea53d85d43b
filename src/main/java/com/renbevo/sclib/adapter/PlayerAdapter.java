/*
 * Shows a list of Player objects as cards in a RecyclerView; each card is collapsed to name,
 * number and photo, or expanded to show profile and match statistics. The adapter keeps the
 * caller's list and reads it on every bind. ViewHolder caches each card's views once per
 * inflation, and onBindViewHolder fills them from the Player at that position. A tap on a card
 * reports its parent's tag to the onFlipListener, toggles the player's expanded flag and asks for
 * that position to be bound again, so the expanded state lives in the Player objects, not in the
 * views. addItem, addItems and clear change the shared list and notify the RecyclerView.
 */
package com.renbevo.sclib.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Player;

import java.util.ArrayList;
import java.util.Locale;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so addItem, addItems and clear also change the
     * list the caller passed in. Any change the caller makes to it must be followed by a notify
     * call for the cards to match.
     */
    private ArrayList<Player> players;
    /**
     * The layout resource inflated for every card; ViewHolder looks up every one of its ids in it.
     */
    private int itemLayout;
    private onFlipListener mFlipListener;
    /**
     * Read once when the adapter is built, so a later locale change does not switch the language
     * of country and position until a new adapter is made. Only "es" selects the Spanish fields;
     * every other language gets the _en ones.
     */
    private final String lang = Locale.getDefault().getLanguage();

    /**
     * flipListener must not be null, since every card tap calls it.
     */
    public PlayerAdapter(ArrayList<Player> myDataset, int itemLayout, onFlipListener flipListener){
        players = myDataset;
        this.itemLayout = itemLayout;
        mFlipListener = flipListener;
    }

    /**
     * Callback for card taps; item is the tag of the tapped card's parent view.
     */
    public interface onFlipListener {
        void onFlip(Object item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still lets the root's layout params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // What a card shows depends only on this Player and on the list size. Each text and
        // visibility below is set on every bind so that it overwrites what a recycled holder
        // showed for an earlier position.
        final Player player = players.get(position);

        // The larger margin is used at the outer ends of the list and the smaller one between
        // cards.
        int firstPadding = holder.rootView.getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical);
        int normalPadding = holder.rootView.getResources().getDimensionPixelSize(R.dimen.margin_content_rows);

        // The first card gets the larger card margin on top and the last gets it at the bottom.
        // Every branch sets both top and bottom because a recycled view still carries the padding
        // of its previous position. A single item gets the larger margin at both ends.
        if (position == 0) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), firstPadding, holder.rootView.getPaddingRight(), players.size() == 1 ? firstPadding : normalPadding);
        }
        else if (position == players.size()-1) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), normalPadding, holder.rootView.getPaddingRight(), firstPadding);
        }
        else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), normalPadding, holder.rootView.getPaddingRight(), normalPadding );
        }

        holder.name.setText(player.getName());
        holder.number.setText(player.getNumber().toString());

        // A player without an image URL gets the square placeholder directly. With a URL, Ion
        // loads the picture asynchronously and shows the same drawable while loading and on error.
        if (player.getImage() != null) {
            Ion.with(holder.image.getContext())
                    .load(player.getImage())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_1_1)
                    .error(R.drawable.bg_pic_1_1)
                    .intoImageView(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.bg_pic_1_1);
        }

        // The extra panel's values are filled only while the player is expanded. A collapsed
        // player just hides the panel, so its stale text is never visible.
        if (player.getExpanded()) {
            holder.extraContent.setVisibility(View.VISIBLE);

            holder.fullName.setText(player.getFullName());

            if (lang.equals("es")) {
                holder.country.setText(player.getCountry());
                holder.playerPosition.setText(player.getPosition());
            } else {
                holder.country.setText(player.getCountry_en());
                holder.playerPosition.setText(player.getPosition_en());
            }
            holder.birthday.setText(player.getBirthday());
            // Height and weight get fixed unit suffixes, for example a height of 180 becomes
            // "180cm".
            holder.height.setText(player.getHeight()+"cm");
            holder.weight.setText(player.getWeight()+"kg");

            holder.minutes.setText(player.getMinutes().toString());
            holder.played.setText(player.getPlayed().toString());
            // Paired statistics share one field as "a/b": started/substitutes here, then fouls
            // suffered/committed and yellow/red cards. For example, 10 starts and 3 substitute
            // appearances show as "10/3".
            holder.startedSubs.setText(player.getStarted() + "/" + player.getSubstitutes());

            holder.fouls.setText(player.getFoulsSuffered() + "/" + player.getFoulsCommitted());
            holder.cards.setText(player.getYellowCards() + "/" + player.getRedCards());
            holder.assists.setText(player.getAssists().toString());

            holder.clearances.setText(player.getClearances().toString());
            holder.shots.setText(player.getShots().toString());

            // A value of -1 marks a statistic that is not shown, and its whole row is hidden. Both
            // branches set the visibility, because the holder may come from a player whose row was
            // hidden.
            if (player.getGoalsScored() == -1) {
                holder.rowGoals.setVisibility(View.GONE);
            }
            else {
                holder.goals.setText(player.getGoalsScored().toString());
                holder.rowGoals.setVisibility(View.VISIBLE);
            }

            if (player.getGoalsConceded() == -1) {
                holder.rowGoalsConceded.setVisibility(View.GONE);
            }
            else {
                holder.goalsConceded.setText(player.getGoalsConceded().toString());
                holder.rowGoalsConceded.setVisibility(View.VISIBLE);
            }

            if (player.getSaves() == -1) {
                holder.rowSaves.setVisibility(View.GONE);
            }
            else {
                holder.saves.setText(player.getSaves().toString());
                holder.rowSaves.setVisibility(View.VISIBLE);
            }

            if (player.getClearances() == -1) {
                holder.rowClearances.setVisibility(View.GONE);
            }
            else {
                holder.clearances.setText(player.getClearances().toString());
                holder.rowClearances.setVisibility(View.VISIBLE);
            }

            if (player.getPasses() == -1) {
                holder.rowPasses.setVisibility(View.GONE);
            }
            else {
                holder.passes.setText(player.getPasses().toString());
                holder.rowPasses.setVisibility(View.VISIBLE);
            }

            if (player.getOffsides() == -1) {
                holder.rowOffsides.setVisibility(View.GONE);
            }
            else {
                holder.offsides.setText(player.getOffsides().toString());
                holder.rowOffsides.setVisibility(View.VISIBLE);
            }

            if (player.getInterceptions() == -1) {
                holder.rowInterceptions.setVisibility(View.GONE);
            }
            else {
                // The interceptions field pairs interceptions with lost, as "interceptions/lost".
                holder.interceptions.setText(player.getInterceptions() + "/" + player.getLost());
                holder.rowInterceptions.setVisibility(View.VISIBLE);
            }

            if (player.getTacklesAttempted() == -1) {
                holder.rowDribbles.setVisibility(View.GONE);
            }
            else {
                // The dribbles row shows tackles attempted and successful, as
                // "attempted/successful".
                holder.dribbles.setText(player.getTacklesAttempted() + "/" + player.getTacklesSuccessful());
                holder.rowDribbles.setVisibility(View.VISIBLE);
            }

            // The penalties row appears only when penalties suffered is known. Its text joins
            // suffered, shot and scored with "/", leaving out shot or scored when that value is
            // -1. For example, suffered 2, shot -1, scored 1 gives "2/1", and suffered 2, shot 3,
            // scored 1 gives "2/3/1".
            if (player.getPenaltiesSuffered() == -1) {
                holder.rowPenaltys.setVisibility(View.GONE);
            }
            else {
                String pens = "";
                if (player.getPenaltiesSuffered() != -1) {
                    pens = pens + player.getPenaltiesSuffered();
                }
                if (player.getPenaltiesShot() != -1) {
                    if (pens != "") {
                        pens = pens + "/";
                    }
                    pens = pens + player.getPenaltiesShot();
                }
                if (player.getPenaltiesScored() != -1) {
                    if (pens != "") {
                        pens = pens + "/";
                    }
                    pens = pens + player.getPenaltiesScored();
                }
                holder.penalties.setText(pens);
                holder.rowPenaltys.setVisibility(View.VISIBLE);
            }

        } else {
            holder.extraContent.setVisibility(View.GONE);
        }

        // This tag is the value handed to the flip listener when the card is tapped.
        holder.rootView.setTag(player.toString());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tag before the flag is toggled. notifyItemChanged then
                // makes the RecyclerView call onBindViewHolder for this position again, which
                // shows or hides extraContent according to the new flag.
                mFlipListener.onFlip(((View)v.getParent()).getTag());

                player.flip();
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Looks up every child view once, when a card is inflated, so that each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout rootView;
        public CardView cardView;
        public TextView name;
        public TextView number;
        public ImageView image;
        public LinearLayout extraContent;

        public TextView fullName;
        public TextView country;
        public TextView playerPosition;
        public TextView birthday;
        public TextView height;
        public TextView weight;

        public RelativeLayout rowGoals;
        public RelativeLayout rowGoalsConceded;
        public RelativeLayout rowSaves;
        public RelativeLayout rowClearances;
        public RelativeLayout rowPasses;
        public RelativeLayout rowOffsides;
        public RelativeLayout rowInterceptions;
        public RelativeLayout rowDribbles;
        public RelativeLayout rowPenaltys;

        public TextView minutes;
        public TextView played;
        public TextView startedSubs;
        public TextView goals;
        public TextView goalsConceded;
        public TextView saves;
        public TextView penalties;
        public TextView fouls;
        public TextView cards;
        public TextView assists;
        public TextView passes;
        public TextView clearances;
        public TextView interceptions;
        public TextView shots;
        public TextView dribbles;
        public TextView offsides;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.fm__root_view);
            cardView = itemView.findViewById(R.id.fm__card_view);
            name = itemView.findViewById(R.id.sc_name);
            number = itemView.findViewById(R.id.sc_number);
            image = itemView.findViewById(R.id.sc_image);
            extraContent = itemView.findViewById(R.id.sc_extraLinearLayout);

            fullName = itemView.findViewById(R.id.sc_full_name);
            country = itemView.findViewById(R.id.sc_country);
            playerPosition = itemView.findViewById(R.id.sc_position);
            birthday = itemView.findViewById(R.id.sc_birthday);
            height = itemView.findViewById(R.id.sc_height);
            weight = itemView.findViewById(R.id.sc_weight);

            rowGoals = itemView.findViewById(R.id.sc_row_goals);
            rowGoalsConceded = itemView.findViewById(R.id.sc_row_goals_conceded);
            rowSaves = itemView.findViewById(R.id.sc_row_saves);
            rowClearances = itemView.findViewById(R.id.sc_row_clearances);
            rowPasses = itemView.findViewById(R.id.sc_row_passes);
            rowOffsides = itemView.findViewById(R.id.sc_row_offsides);
            rowInterceptions = itemView.findViewById(R.id.sc_row_interceptions);
            rowDribbles = itemView.findViewById(R.id.sc_row_dribbles);
            rowPenaltys = itemView.findViewById(R.id.sc_row_penaltys);

            minutes = itemView.findViewById(R.id.sc_minutes);
            played = itemView.findViewById(R.id.sc_played);
            startedSubs = itemView.findViewById(R.id.sc_started_subs);

            goals = itemView.findViewById(R.id.sc_goals);
            goalsConceded = itemView.findViewById(R.id.sc_goals_conceded);
            saves = itemView.findViewById(R.id.sc_saves);
            penalties = itemView.findViewById(R.id.sc_penalties);
            fouls = itemView.findViewById(R.id.sc_fouls);
            cards = itemView.findViewById(R.id.sc_cards);
            assists = itemView.findViewById(R.id.sc_assists);
            passes = itemView.findViewById(R.id.sc_passes);
            clearances = itemView.findViewById(R.id.sc_clearances);
            interceptions = itemView.findViewById(R.id.sc_interceptions);
            shots = itemView.findViewById(R.id.sc_shots);
            dribbles = itemView.findViewById(R.id.sc_dribbles);
            offsides = itemView.findViewById(R.id.sc_offsides);
        }
    }

    public void addItem(Player item) {
        players.add(item);
        // The new item is last, at position size-1, so it binds with the end margin.
        notifyItemInserted(players.size()-1);
        // The former last card loses its end margin.
        if (players.size() > 1) notifyItemChanged(players.size()-2);
    }

    /**
     * A full data change, rather than a range insert, also binds the former last card again, so
     * its end margin is updated.
     */
    public void addItems(ArrayList<Player> items) {
        players.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list as well, since the adapter holds that same list.
     */
    public void clear() {
        players.clear();
        notifyDataSetChanged();
    }
}
