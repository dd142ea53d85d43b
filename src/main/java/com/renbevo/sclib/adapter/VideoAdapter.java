/*
 * Shows videos as RecyclerView cards with title, author, a date chosen by language, a thumbnail
 * and an author picture. Binding also drives paging: when the bound position reaches a set
 * distance from the end, the load-more listener is called so the host can append more videos.
 * Padding follows each card's place: the first and last groups of video_rows cards get the outer
 * card margin, and with video_rows above 1, even and odd positions get mirrored side padding.
 * Tapping a card plays the video in the YouTube app, falling back to its link.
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
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeIntents;
import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.object.Video;
import com.renbevo.sclib.util.RatioImageView;

import java.util.ArrayList;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /**
     * Called from onBindViewHolder, so it runs on the main thread during binding.
     */
    public interface onLoadMoreListener {
        void onLoadMore();
    }

    private ArrayList<Video> videos;
    private int itemLayout;
    private Activity activity;
    /**
     * Read once at construction, it decides for every row whether getDate or getPublished_EN is
     * shown.
     */
    private final String lang = Locale.getDefault().getLanguage();



    /**
     * Must not be null: onBindViewHolder calls it without a check once the trigger position binds.
     */
    private onLoadMoreListener mLoadMoreListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout rootView;
        public CardView cardView;

        public TextView title;
        public TextView date;
        public TextView nameAuthor;
        public RatioImageView image;
        public RatioImageView imageAuthor;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sc_root_view);
            cardView = itemView.findViewById(R.id.sc_card_view);

            title = itemView.findViewById(R.id.sc_title);
            date = itemView.findViewById(R.id.sc_date);
            nameAuthor = itemView.findViewById(R.id.sc_author);
            image = itemView.findViewById(R.id.sc_image);
            // 0.5625 is 9/16, matching the 16:9 placeholder; the author picture uses 1, matching
            // the square placeholder.
            image.setAspectRatio(0.5625);
            imageAuthor = itemView.findViewById(R.id.sc_imageAuthor);
            imageAuthor.setAspectRatio(1);
        }
    }

    public VideoAdapter(ArrayList<Video> videos, int itemLayout, Activity activity, onLoadMoreListener loadMoreListener) {
        this.videos = videos;
        this.itemLayout = itemLayout;
        this.activity = activity;
        this.mLoadMoreListener = loadMoreListener;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Swapping the activity changes the context that later binds, image loads and clicks use;
     * click listeners already set read this field when tapped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final Video video = videos.get(position);
        // rows is read on each bind, so the load-more trigger, the edge padding and the side
        // padding all use the same value.
        int rows = activity.getApplicationContext().getResources().getInteger(R.integer.video_rows);
        final int padding = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical);
        final int paddingMedium = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows);
        final int paddingMediumHorizontal = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows_horizontal);


        // Ask for the next page when binding a row close to the end of the list
        if (position == videos.size() - (activity.getApplicationContext().getResources().getInteger(R.integer.items_load_more) * activity.getApplicationContext().getResources().getInteger(R.integer.video_rows))) {
            // With 20 videos, items_load_more 3 and video_rows 2, the trigger position is 20 − 6 =
            // 14. Since the test is equality, it fires again whenever position 14 is rebound, and
            // never when the list is shorter than the product.
            mLoadMoreListener.onLoadMore();
        }

        // With 10 videos and rows 2, positions 0–1 get the top padding and 8–9 get the bottom
        // padding. A list of rows videos or fewer gets both.
        if (position < rows) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), padding, holder.rootView.getPaddingRight(), videos.size() <= rows ? padding : paddingMedium);
        } else if (position >= videos.size() - rows) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), paddingMedium, holder.rootView.getPaddingRight(), padding);
        } else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), paddingMedium, holder.rootView.getPaddingRight(), paddingMedium);
        }


        // Must follow the vertical step, since it reads top and bottom back. Only parity is used:
        // even positions get the horizontal gap on the right, odd ones on the left, and the card
        // margin on the other side, as a recycled view may carry the gap there.
        if (rows > 1) {

            if (position % 2 == 0) {

                holder.rootView.setPadding(padding, holder.rootView.getPaddingTop(), paddingMediumHorizontal, holder.rootView.getPaddingBottom());


            } else {
                holder.rootView.setPadding(paddingMediumHorizontal, holder.rootView.getPaddingTop(), padding, holder.rootView.getPaddingBottom());
            }
        }


        holder.title.setText(video.getTitle());
        holder.nameAuthor.setText(video.getNameAuthor());


        if (lang.equals("es")) {
            holder.date.setText(video.getDate());
        } else {
            holder.date.setText(video.getPublished_EN());
        }



        // getImgLink() and getImgAuthor() must not be null. An empty string skips the load and
        // shows the placeholder.
        if (!video.getImgLink().equals("")) {
            Ion.with(activity.getApplicationContext())
                    .load(video.getImgLink())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_16_9)
                    .error(R.drawable.bg_pic_16_9)
                    .intoImageView(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.bg_pic_16_9);
        }

        if (!video.getImgAuthor().equals("")) {
            Ion.with(activity.getApplicationContext())
                    .load(video.getImgAuthor())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_1_1)
                    .error(R.drawable.bg_pic_1_1)
                    .intoImageView(holder.imageAuthor);
        } else {
            holder.imageAuthor.setImageResource(R.drawable.bg_pic_1_1);
        }

        // The YouTube intent is built with fullscreen and finish-on-end both true; if building or
        // starting it throws, for example when the YouTube app is absent, the video's web link is
        // opened instead.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(activity.getApplicationContext(), video.getId(), true, true);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(video.getLink()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void addItem(Video video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
        // The video that leaves the last row loses its end padding.
        int rows = activity.getApplicationContext().getResources().getInteger(R.integer.video_rows);
        // With video_rows 2, adding an eleventh video makes positions 9 and 10 the last group, so
        // position 8 is rebound.
        if (videos.size() > rows) notifyItemChanged(videos.size() - 1 - rows);
    }

    public void addItems(ArrayList<Video> videos) {
        // Adds a page of videos and rebinds all rows, which moves the edge padding and the
        // load-more trigger to the new end.
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list, as it is held by reference.
        this.videos.clear();
        notifyDataSetChanged();
    }
}
