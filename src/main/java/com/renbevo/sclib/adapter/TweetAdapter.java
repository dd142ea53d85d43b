/*
 * Shows one account's tweets as RecyclerView cards. The TweetList supplies both the tweets and the
 * account's name, screen name and picture, so every row repeats the same user details beside its
 * own text and date. Tapping the picture opens the account page on Twitter and tapping the card
 * opens that tweet; both go through the application context. addItems swaps in a whole new
 * TweetList, while clear empties the list inside the current one.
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
import com.renbevo.sclib.object.Tweet;
import com.renbevo.sclib.object.TweetList;

import java.text.ParseException;

public class TweetAdapter extends RecyclerView.Adapter<TweetAdapter.ViewHolder> {

    private TweetList tweets;
    private int itemLayout;
    /**
     * Used for its application context: resources for padding, the Ion image loads and starting
     * the link activities.
     */
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView;
        public CardView cardView;

        public TextView userName;
        public TextView userScreenName;
        public TextView text;
        public TextView date;

        public ImageView userImage;

        /**
         * Finds each view once; the item layout must contain all seven ids.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.sc_root_view);
            cardView = itemView.findViewById(R.id.sc_card_view);
            userName = itemView.findViewById(R.id.sc_user_name);
            userScreenName = itemView.findViewById(R.id.sc_user_screen_name);
            text = itemView.findViewById(R.id.sc_text);
            date = itemView.findViewById(R.id.sc_date);
            userImage = itemView.findViewById(R.id.sc_user_image);

        }
    }

    public TweetAdapter(TweetList tweets, int itemLayout, Activity activity) {
        this.tweets = tweets;
        this.itemLayout = itemLayout;
        this.activity = activity;
    }

    @Override
    public TweetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // getTweets() is read on every bind and in getItemCount, so it must not return null.
        final Tweet tweet = tweets.getTweets().get(position);

        // Each branch sets top and bottom so recycled rows drop stale edge padding. A single tweet
        // takes this first branch, with the card margin at both ends.
        if (position == 0) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(tweets.getTweets().size() == 1 ? R.dimen.margin_content_cards_vertical : R.dimen.margin_content_rows));
        } else if (position == tweets.getTweets().size() - 1) {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_cards_vertical));
        } else {
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows),
                    holder.rootView.getPaddingRight(),
                    activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_content_rows));
        }

        holder.text.setText(tweet.getText());
        holder.userScreenName.setText(tweets.getUserScreenName());
        // The @-prefixed value is getUserName(), the same value later used to build the profile
        // and status URLs.
        holder.userName.setText("@" + tweets.getUserName());

        // A date that fails to parse is logged and left empty, and the rest of the row still binds.
        try {
            holder.date.setText(tweet.getFormattedDate());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        // Ion shows bg_pic_1_1 while loading and on failure; when getUserImage() is null, no load
        // starts for this bind.
        if (tweets.getUserImage() != null) {
            Ion.with(activity.getApplicationContext())
                    .load(tweets.getUserImage())
                    .withBitmap()
                    .placeholder(R.drawable.bg_pic_1_1)
                    .error(R.drawable.bg_pic_1_1)
                    .intoImageView(holder.userImage);
        }

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://twitter.com/" + tweets.getUserName()));
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start, such as no app handling the URL, is printed and the
                    // tap does nothing more.
                    e.printStackTrace();
                }
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://twitter.com/" + tweets.getUserName() + "/status/" + tweet.getId()));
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
        return tweets.getTweets().size();
    }

    public void addItems(TweetList tweets) {
        // Replaces rather than appends: the new TweetList's tweets and user details take over
        // every row.
        this.tweets = tweets;
        notifyDataSetChanged();
    }

    public void clear() {
        // Clears the tweet list inside the current TweetList, which the caller may still hold.
        this.tweets.getTweets().clear();
        notifyDataSetChanged();
    }
}
