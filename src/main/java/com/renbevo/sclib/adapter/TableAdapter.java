/*
 * Binds league table rows to RecyclerView items: each row shows position, name, points and six
 * match counts, takes a background color from its type code and gets vertical padding from its
 * place in the list. The first row is treated as a header whose count labels go through
 * Table.formatHeader unless the device language is Spanish. The adapter works on the caller's list
 * directly, so addItem, addItems and clear change that list and then notify the view.
 */
package com.renbevo.sclib.adapter;

import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Table;

import java.util.ArrayList;
import java.util.Locale;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

    private ArrayList<Table> tables;
    private int itemLayout;
    /**
     * Read once when the adapter is built, so this instance does not see a later change of the
     * default locale.
     */
    private final String lang = Locale.getDefault().getLanguage();

    /**
     * Caches the row's views; the inflated layout must contain every one of these ids, from
     * sc_root_view to sc_against.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView;
        public CardView cardView;
        public LinearLayout content;
        public TextView position;
        public TextView name;
        public TextView points;
        public TextView played;
        public TextView won;
        public TextView drawn;
        public TextView lost;
        public TextView scored;
        public TextView against;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sc_root_view);
            cardView = itemView.findViewById(R.id.sc_card_view);
            content = itemView.findViewById(R.id.sc_content);
            position = itemView.findViewById(R.id.sc_position);
            name = itemView.findViewById(R.id.sc_name);
            points = itemView.findViewById(R.id.sc_points);

            played = itemView.findViewById(R.id.sc_played);
            won = itemView.findViewById(R.id.sc_won);
            drawn = itemView.findViewById(R.id.sc_drawn);
            lost = itemView.findViewById(R.id.sc_lost);
            scored = itemView.findViewById(R.id.sc_scored);
            against = itemView.findViewById(R.id.sc_against);
        }
    }

    public TableAdapter(ArrayList<Table> tables, int itemLayout) {
        this.tables = tables;
        this.itemLayout = itemLayout;
    }

    @Override
    public TableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Table table = tables.get(position);

        // One Resources lookup serves both the padding sizes and the background colors below.
        Resources res = holder.rootView.getContext().getResources();

        int padding = res.getDimensionPixelSize(R.dimen.margin_content_cards_vertical);
        int  paddingMedio = res.getDimensionPixelSize(R.dimen.margin_content_rows);

        // Each branch sets both top and bottom so recycled views drop stale edge padding. A
        // one-row table gets cards_vertical on top and below.
        if (position == 0) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),padding, holder.rootView.getPaddingRight(), tables.size() == 1 ? padding : paddingMedio);
        } else if (position == tables.size() - 1) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),paddingMedio,holder.rootView.getPaddingRight(), padding);
        } else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),paddingMedio,holder.rootView.getPaddingRight(), paddingMedio);
        }

        // The position text comes from the table's own formatting rather than the list index, so a
        // row shows whatever place its data carries.
        holder.position.setText(table.getFormattedPosition());
        holder.name.setText(table.getName());
        holder.points.setText(table.getPoints());


        // Outside Spanish, the first row is the header and its labels get formatted
        if(lang.equals("es") || position!=0) {
            holder.played.setText(table.getPlayed());
            holder.won.setText(table.getWon());
            holder.drawn.setText(table.getDrawn());
            holder.lost.setText(table.getLost());
            holder.scored.setText(table.getScored());
            holder.against.setText(table.getAgainst());
        }else{
            holder.played.setText(Table.formatHeader(table.getPlayed()));
            holder.won.setText(Table.formatHeader(table.getWon()));
            holder.drawn.setText(Table.formatHeader(table.getDrawn()));
            holder.lost.setText(Table.formatHeader(table.getLost()));
            holder.scored.setText(Table.formatHeader(table.getScored()));
            holder.against.setText(Table.formatHeader(table.getAgainst()));
        }

        // getType() must not be null, as equals is called on it. The codes h, c, e and d each pick
        // a card color; h and any unknown code share the light color, so a new code shows as a
        // plain row.
        if(table.getType().equals("h")){
            holder.content.setBackgroundColor(res.getColor(R.color.colorCardLight));
        }else if(table.getType().equals("c")){
            holder.content.setBackgroundColor(res.getColor(R.color.colorCardGreen));
        }else if(table.getType().equals("e")){
            holder.content.setBackgroundColor(res.getColor(R.color.colorCardYellow));
        }else if(table.getType().equals("d")){
            holder.content.setBackgroundColor(res.getColor(R.color.colorCardRed));
        }else{
            holder.content.setBackgroundColor(res.getColor(R.color.colorCardLight));
        }

    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

    /**
     * Appends one row. With three rows, adding a fourth notifies an insertion at 3 and a change at
     * 2, so row 2 rebinds with rows padding at the bottom instead of cards_vertical.
     */
    public void addItem(Table table) {
        tables.add(table);
        notifyItemInserted(tables.size() - 1);
        // The former last row loses its end padding.
        if (tables.size() > 1) notifyItemChanged(tables.size() - 2);
    }

    public void addItems(ArrayList<Table> tables) {
        // Appending a batch redraws all rows, which also moves the bottom edge padding to the new
        // last row.
        this.tables.addAll(tables);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list too, since it is the same object.
        this.tables.clear();
        notifyDataSetChanged();
    }

}
