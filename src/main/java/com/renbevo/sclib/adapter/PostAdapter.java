/*
 * Shows a list of Post items as news cards in a RecyclerView, each with title, source, date, logo
 * and an optional image, plus an extra panel shown while the post is expanded. onBindViewHolder
 * fills a cached ViewHolder from the Post at a position. When it binds the position a set distance
 * from the end, it asks the onLoadMoreListener for more items. It also wires the card, source,
 * browser and share controls. A tap on the card toggles the post's expanded state and binds it
 * again, while the source and browser controls go through openUrl, which records an analytics
 * screen name before opening the link.
 */
package com.renbevo.sclib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.activity.WebActivity;
import com.renbevo.sclib.object.Post;
import com.renbevo.sclib.util.AnalyticsService;
import com.renbevo.sclib.util.RatioImageView;

import java.text.ParseException;
import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    /**
     * The caller's list itself: addItem, addItems and clear change it and then notify the
     * RecyclerView.
     */
    private ArrayList<Post> posts;
    private int itemLayout;
    private onLoadMoreListener mLoadMoreListener;
    private onFlipListener mFlipListener;
    /**
     * Used for resources, for starting activities and for the application passed to analytics.
     * getApplication() is cast to SCApp, so the hosting application must be an SCApp.
     */
    private Activity activity;
    /**
     * Chooses how openUrl opens links: 0 selects the in-app WebActivity and any other value an
     * external ACTION_VIEW.
     */
    private Integer browser;

    public PostAdapter(ArrayList<Post> myDataset, int itemLayout, Activity activity, onLoadMoreListener loadMoreListener, onFlipListener flipListener) {
        posts = myDataset;
        this.itemLayout = itemLayout;
        this.activity = activity;
        this.browser = 1;
        mLoadMoreListener = loadMoreListener;
        mFlipListener = flipListener;
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    /**
     * Called from onBindViewHolder when the post a fixed distance from the end of the list is
     * bound, so the host can add further posts before the user reaches the end.
     */
    public interface onLoadMoreListener {
        void onLoadMore();
    }

    public interface onFlipListener {
        void onFlip(Object item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Post post = posts.get(position);

        // The distance is the items_load_more integer resource: with 20 posts and a value of 5,
        // binding position 15 calls onLoadMore. The check uses the current size, so the trigger
        // position moves along as posts are added.
        if (position == posts.size()-activity.getApplicationContext().getResources().getInteger(R.integer.items_load_more)) {
            mLoadMoreListener.onLoadMore();
        }

        // Padding rule is the same as in PlayerAdapter: larger card margin above the first card
        // and below the last, both for a single post. Both values are set on every bind because
        // views are recycled.
        if (position == 0) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(posts.size() == 1 ? R.dimen.margin_content_cards_vertical : R.dimen.margin_content_rows));
        }
        else if (position == posts.size()-1) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical));
        }
        else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows) );
        }

        holder.title.setText(post.getTitle());

        holder.description.setText(post.getDescription());

        // The collapsed summary is the description with newlines and paragraph and line-break tags
        // removed. It is visible only for collapsed posts that have no image.
        holder.shortDescription.setText(cleanHtml(post.getDescription().toString()));

        holder.source.setText(post.getSource());

        // On a ParseException the date text is left empty for this bind.
        try {
            holder.date.setText(post.getFormattedDate());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        if (post.isExpanded()) {
            holder.extraContent.setVisibility(View.VISIBLE);
        } else {
            holder.extraContent.setVisibility(View.GONE);
        }

        int placeholder;
        // imgRatio picks a placeholder and an image proportion together. Each proportion is the
        // second number over the first in the placeholder's name, for example 3/4 = 0.75 for
        // bg_pic_4_3 and 9/16 = 0.5625 for bg_pic_16_9. Any value other than 1, 2 or 3 uses the
        // 16:9 pair.
        switch (post.getImgRatio()) {
            case 1:
                placeholder = R.drawable.bg_pic_4_3;
                holder.image.setAspectRatio(0.75);
                break;
            case 2:
                placeholder = R.drawable.bg_pic_1_1;
                holder.image.setAspectRatio(1.0);
                break;
            case 3:
                placeholder = R.drawable.bg_pic_12_10;
                holder.image.setAspectRatio(0.8333333333333334);
                break;
            default:
                placeholder = R.drawable.bg_pic_16_9;
                holder.image.setAspectRatio(0.5625);
                break;
        }
        // With a non-empty image link, the image is shown and the short description is hidden,
        // whether or not the post is expanded.
        if (post.getImgLink() != null && !post.getImgLink().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            holder.shortDescription.setVisibility(View.GONE);
            Ion.with(activity.getApplicationContext())
                    .load(post.getImgLink())
                    .withBitmap()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .intoImageView(holder.image);
        } else {
            // Without an image, the short description stands in for it while the post is collapsed
            // and is hidden once the full description panel is open.
            if (post.isExpanded()) {
                holder.shortDescription.setVisibility(View.GONE);
            } else {
                holder.shortDescription.setVisibility(View.VISIBLE);
            }
            holder.image.setVisibility(View.GONE);
            // The placeholder is set even though the view is hidden, replacing any image a
            // recycled holder kept from an earlier post.
            holder.image.setImageResource(placeholder);
        }

        // The logo follows the same rule as the image, with the square placeholder for a missing
        // link, while loading and on error.
        if (post.getLogoLink() != null && !post.getLogoLink().equals("")) {
            Ion.with(activity.getApplicationContext())
                    .load(post.getLogoLink())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_1_1)
                    .error(R.drawable.bg_pic_1_1)
                    .intoImageView(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.bg_pic_1_1);
        }

        holder.rootView.setTag(post.toString());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tag before the flag is toggled. notifyItemChanged then
                // binds this position again, which shows or hides the extra panel and the short
                // description.
                mFlipListener.onFlip(((View)v.getParent()).getTag());

                post.flip();
                notifyItemChanged(position);
            }
        });

        // The source area and the browser button both open the post's link through openUrl,
        // passing the post id for analytics.
        holder.rootSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(post.getLink(), post.getId());
            }
        });

        holder.browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(post.getLink(), post.getId());
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setType("text/plain");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getResources().getString(R.string.share_news_subject));
                // The shared text is share_news_text, the title, the link, and then
                // share_news_text_2 followed by share_url, separated by blank lines.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        activity.getApplicationContext().getResources().getString(R.string.share_news_text) + "\n\n"
                        + post.getTitle() + "\n\n"
                        + post.getLink() + "\n\n\n\n"
                        + activity.getString(R.string.share_news_text_2) + " " + activity.getApplicationContext().getResources().getString(R.string.share_url)
                );
                Intent shareIntent = Intent.createChooser(sendIntent, activity.getApplicationContext().getResources().getString(R.string.share_app));
                // The chooser is started from the application context, not the activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                activity.getApplicationContext().startActivity(shareIntent);
            }
        });
    }

    protected void openUrl(String url, int id) {
        // The screen name is the ga_news string, a slash and the post id; for example, id 42 gives
        // the ga_news text followed by "/42".
        AnalyticsService.sendScreenName((SCApp)activity.getApplication(), activity.getApplicationContext().getString(R.string.ga_news)+"/"+id);
        if (browser == 0) {
            Intent intent = new Intent();
            // Opens the link in the in-app WebActivity with an empty title and the ads and
            // viewinbrowser extras set to true.
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            intent.putExtra("ads", true);
            intent.putExtra("viewinbrowser", true);
            activity.startActivity(intent);
        }
        else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the intent is started from the application context rather than the
            // activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(browserIntent);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public CardView cardView;
        public RatioImageView image;
        public RatioImageView logo;
        public TextView title;
        public TextView description;
        public TextView shortDescription;
        public TextView source;
        public TextView date;
        public FrameLayout rootSource;
        public LinearLayout extraContent;

        public FrameLayout share;
        public FrameLayout browser;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sc_root_view);
            cardView = itemView.findViewById(R.id.sc_card_view);
            image = itemView.findViewById(R.id.sc_image);
            logo = itemView.findViewById(R.id.sc_imgLogo);
            title = itemView.findViewById(R.id.sc_title);
            description = itemView.findViewById(R.id.sc_description);
            shortDescription = itemView.findViewById(R.id.sc_short_description);
            source = itemView.findViewById(R.id.sc_source);
            date = itemView.findViewById(R.id.sc_time);
            rootSource = itemView.findViewById(R.id.sc_rootSource);
            extraContent = itemView.findViewById(R.id.sc_extraLinearLayout);
            share = itemView.findViewById(R.id.sc_share);
            browser = itemView.findViewById(R.id.sc_browser);

            // The logo's proportion is set once here as square, because binds change only the main
            // image's ratio.
            logo.setAspectRatio(1.0);
        }
    }

    public void addItem(Post item) {
        posts.add(item);
        // The new item is last, at position size-1, so it binds with the end margin.
        notifyItemInserted(posts.size()-1);
        // The former last card loses its end margin.
        if (posts.size() > 1) notifyItemChanged(posts.size()-2);
    }

    public void addItems(ArrayList<Post> items) {
        // A full data change also binds the former last card again, so its end margin is updated.
        posts.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list as well, since the adapter holds that same list.
        posts.clear();
        notifyDataSetChanged();
    }

    public void setItemLayout(int item) {
        // onCreateViewHolder reads this value, so only holders created afterwards use the new
        // layout. Existing holders keep the layout they were inflated from.
        itemLayout = item;
    }

    private String cleanHtml(String html) {
        // Removes newlines and the literal tags <p>, </p>, <br/>, <br> and </br>; every other tag
        // and entity stays. For example, "<p>Hi<br>there</p>" followed by a newline becomes
        // "Hithere". replaceAll takes regular expressions, but none of these patterns contain
        // special characters, so each matches literally.
        return html.replaceAll("\n","")
                .replaceAll("<p>","")
                .replaceAll("</p>","")
                .replaceAll("<br/>","")
                .replaceAll("<br>","")
                .replaceAll("</br>","");
    }
}
