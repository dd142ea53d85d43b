/*
 * Shows a grid of Instagram thumbnails from an InstagramList and opens InstagramActivity at the
 * tapped position. Each bind loads the thumbnail with Ion and names the image view for
 * shared-element transitions on API 21 and above. It also shows a video marker for type "1" and
 * pads the cell according to its row. The raw JSON string stored by addItems is handed to the
 * detail screen unchanged, together with the tapped position. That string is null until addItems
 * is first called.
 */
package com.renbevo.sclib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.activity.InstagramActivity;
import com.renbevo.sclib.object.Instagram;
import com.renbevo.sclib.object.InstagramList;
import com.renbevo.sclib.util.RatioImageView;

public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.ViewHolder> {
    private String jsonData;
    private InstagramList instagrams;
    private int itemLayout;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public InstagramAdapter(InstagramList instagrams, int itemLayout, Activity activity) {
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
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Instagram instagram = instagrams.getInstagrams().get(position);
        // An empty thumbnail sets the placeholder directly, so a recycled cell does not keep an
        // image from an earlier post.
        if (!instagram.getThumbnail().equals("")) {
            Ion.with(activity.getApplicationContext())
                    .load(instagram.getThumbnail())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_1_1)
                    .error(R.drawable.bg_pic_1_1)
                    .intoImageView(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.bg_pic_1_1);
        }
        // setTransitionName exists only from API 21, hence the check. The post's image value
        // becomes the name.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.thumbnail.setTransitionName(instagram.getImg());
        }
        if (instagram.getType().equals("1")) {
            holder.imageVideo.setVisibility(View.VISIBLE);
        } else {
            holder.imageVideo.setVisibility(View.GONE);
        }

        int columns = activity.getApplicationContext().getResources().getInteger(R.integer.instagram_rows);
        int spacing = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.instagram_spacing);
        // All sides are reset to spacing first, because a recycled cell may still carry doubled
        // padding from a first or last row.
        holder.rootView.setPadding(spacing, spacing, spacing, spacing);
        // For example, with columns 3 and 10 posts, positions 0 to 2 get a top padding of
        // 2×spacing and positions 7 to 9 a bottom padding of 2×spacing. The first test wins, so
        // with 3 posts or fewer no bottom padding is doubled.
        if (position < columns) {
            holder.rootView.setPadding(
                    holder.rootView.getPaddingLeft(),
                    spacing * 2,
                    holder.rootView.getPaddingRight(),
                    holder.rootView.getPaddingBottom());
        } else if (position >= instagrams.getInstagrams().size() - columns) {
            holder.rootView.setPadding(
                    holder.rootView.getPaddingLeft(),
                    holder.rootView.getPaddingTop(),
                    holder.rootView.getPaddingRight(),
                    spacing * 2);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, InstagramActivity.class);
                intent.putExtra(InstagramActivity.KEY_DATA, jsonData);
                // position is the value captured at bind time and is passed as the page to select.
                intent.putExtra(InstagramActivity.KEY_PAGE_SELECTED, position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return instagrams.getInstagrams().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView;
        public FrameLayout content;
        public RatioImageView thumbnail;
        public ImageView imageVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sc_root_view);
            content = itemView.findViewById(R.id.sc_content);
            thumbnail = itemView.findViewById(R.id.sc_image);
            imageVideo = itemView.findViewById(R.id.sc_video_image);
            // Set once per holder at creation, not on every bind.
            thumbnail.setAspectRatio(1.0);
        }
    }

    public void addItems(InstagramList instagrams, String jsonData) {
        // Replaces the list object rather than appending to it, and keeps the JSON that later
        // clicks forward.
        this.instagrams = instagrams;
        this.jsonData = jsonData;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list inside the current InstagramList, which is the object passed to the
        // constructor or to the last addItems call.
        instagrams.getInstagrams().clear();
        notifyDataSetChanged();
    }
}
