/*
 * Binds a list of Ranking entries to RecyclerView rows, each inflated from a layout the caller
 * chooses and showing a name and a data value. The adapter holds the caller's list by reference,
 * so addItem, addItems and clear change that same list and then notify the view. onBindViewHolder
 * sets each row's vertical padding from its place in the list, so the first and last rows get the
 * wider card margin.
 */
package com.renbevo.sclib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Ranking;

import java.util.ArrayList;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder> {

    private ArrayList<Ranking> rankings;
    private int itemLayout;

    /**
     * Looks up the three views once per inflated row; the layout passed to the constructor must
     * contain sc_root_view, sc_name and sc_data.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView;
        public TextView name;
        public TextView data;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.sc_root_view);
            name = itemView.findViewById(R.id.sc_name);
            data = itemView.findViewById(R.id.sc_data);
        }
    }

    public RankingAdapter(ArrayList<Ranking> rankings, int itemLayout) {
        this.rankings = rankings;
        this.itemLayout = itemLayout;
    }

    @Override
    public RankingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Ranking ranking = rankings.get(position);
        // Both padding sizes are read from resources on each bind: cards_vertical for the list's
        // outer edges, rows for the gaps between rows.
        int padding = holder.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical);
        int paddingMedio =holder.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows);
        // Every branch sets both top and bottom, so a recycled view never keeps another row's edge
        // padding. A single row takes this branch, with cards_vertical on top and below.
        if (position == 0) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),padding, holder.rootView.getPaddingRight(), rankings.size() == 1 ? padding : paddingMedio);
        } else if (position == rankings.size() - 1) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),paddingMedio,holder.rootView.getPaddingRight(), padding);
        } else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),paddingMedio,holder.rootView.getPaddingRight(), paddingMedio);
        }

        holder.name.setText(ranking.getName());
        // getData() must not be null, as its toString() is called.
        holder.data.setText(ranking.getData().toString());
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }


    public void addItem(Ranking ranking) {
        rankings.add(ranking);
        notifyItemInserted(rankings.size() - 1);
        // The former last row loses its end padding.
        if (rankings.size() > 1) notifyItemChanged(rankings.size() - 2);
    }

    public void addItems(ArrayList<Ranking> rankings) {
        // A full notifyDataSetChanged rebinds every row, so edge paddings are recomputed for the
        // new last row.
        this.rankings.addAll(rankings);
        notifyDataSetChanged();
    }

    public void clear() {
        this.rankings.clear();
        notifyDataSetChanged();
    }

}
