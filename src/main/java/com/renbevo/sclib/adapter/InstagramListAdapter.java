/*
 * Lists Instagram accounts as cards in a RecyclerView, each with a user name, display name and
 * image, and opens the account's public Instagram profile when a card is tapped. onBindViewHolder
 * sets vertical padding from the item's place in the list, fills the texts, loads the image with
 * Ion or shows a placeholder, and installs the click handler. The list is shared by reference with
 * the caller. addItems appends to it and clear empties it, and both are followed by a full
 * refresh.
 */
package com.renbevo.sclib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.object.InstagramListV2;

import java.util.ArrayList;

public class InstagramListAdapter extends RecyclerView.Adapter<InstagramListAdapter.ViewHolder> {

    private ArrayList<InstagramListV2> instagrams;
    private int itemLayout;
    private Activity activity;

    public InstagramListAdapter(ArrayList<InstagramListV2> instagrams, int itemLayout, Activity activity) {
        this.instagrams = instagrams;

        this.itemLayout = itemLayout;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InstagramListV2 instagram = instagrams.get(position);

        // Both values are pixel sizes read from the item view's resources on every bind.
        int fullPadding = holder.rootView.getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical);
        int mediumPadding = holder.rootView.getResources().getDimensionPixelSize(R.dimen.margin_content_rows);
        // The first item gets full top padding, the last gets full bottom, and the rest get medium
        // on both sides. Horizontal padding stays as the layout set it. A single item gets full
        // padding on both.
        if (position == 0) {
            // For example, with two items, position 0 gets a full top and a medium bottom, and
            // position 1 a medium top and a full bottom. The gap between them is therefore two
            // medium paddings.
            holder.rootView.setPadding(
                    holder.rootView.getPaddingLeft(),
                    fullPadding,
                    holder.rootView.getPaddingRight(),
                    instagrams.size() == 1 ? fullPadding : mediumPadding);
        } else if (position == instagrams.size() - 1) {
            holder.rootView.setPadding(
                    holder.rootView.getPaddingLeft(),
                    mediumPadding,
                    holder.rootView.getPaddingRight(),
                    fullPadding);
        } else {
            // Every branch sets both vertical sides, so a recycled holder never keeps padding from
            // its earlier position.
            holder.rootView.setPadding(
                    holder.rootView.getPaddingLeft(),
                    mediumPadding,
                    holder.rootView.getPaddingRight(),
                    mediumPadding);
        }

        holder.user.setText(instagram.getUser());
        holder.name.setText(instagram.getName());
        // A null image skips loading and shows the placeholder. The same drawable serves as
        // placeholder and error image.
        if (instagram.getImage() != null)
            Ion.with(holder.image.getContext())
                .load(instagram.getImage())
                .withBitmap()
                .placeholder(R.drawable.bg_pic_1_1)
                .error(R.drawable.bg_pic_1_1)
                .intoImageView(holder.image);
        else
            holder.image.setImageResource(R.drawable.bg_pic_1_1);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The profile URL is the user name placed between the site root and a trailing
                    // slash.
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/" + instagram.getUser() + "/"));
                    // The activity is started from the application context, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return instagrams.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView;
        public CardView cardView;
        public TextView user;
        public TextView name;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.fm__root_view);
            cardView = itemView.findViewById(R.id.fm__card_view);
            user = itemView.findViewById(R.id.sc_user);
            name = itemView.findViewById(R.id.sc_name);
            image = itemView.findViewById(R.id.sc_image);
        }
    }

    public void addItems(ArrayList<InstagramListV2> instagrams){
        // Appends after the existing items and rebinds every row. This also updates the padding of
        // the item that used to be last, which loses its full bottom padding.
        this.instagrams.addAll(instagrams);
        notifyDataSetChanged();
    }

    public void clear(){
        instagrams.clear();
        notifyDataSetChanged();
    }
}
