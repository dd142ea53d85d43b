/*
 * Shows one user's tweets in a swipe-to-refresh list, with the feed URL passed in through
 * newInstance. The fragment is retained, so its TweetAdapter outlives view recreation, and a
 * download starts only when the adapter is empty. Swipe and the refresh menu item both go through
 * reLoadData, which clears the list and forces a fresh download. DownloadTask reads the cache time
 * from preferences and fetches a JSON object. It builds a TweetList of header data and tweets and
 * hands it to the adapter on the UI thread.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.TweetAdapter;
import com.renbevo.sclib.object.Tweet;
import com.renbevo.sclib.object.TweetList;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Constants;
import com.renbevo.sclib.util.Downloader;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * List Fragment
 * Used for Twitter tabs
 */
public class TwitterListFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the feed URL and onViewCreated reads it.
     */
    protected static final String URL_TAG = "url";

    // URL
    private String url;

    // Context
    private Context context;

    // UI Elements & Flag
    private DownloadTask task;
    private TweetAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Callers need this factory, since onViewCreated reads the URL only from the arguments it
     * sets.
     */
    public static TwitterListFragment newInstance(String url) {
        TwitterListFragment f = new TwitterListFragment();
        Bundle args = new Bundle();
        // Inputs URL
        args.putString(URL_TAG, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retains instance across configuration changes
        setRetainInstance(true);

        // Needed for onCreateOptionsMenu to be called, which adds the refresh item.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // AdViews
        AdsService.loadAds(view);

        // Context and URL
        context = getActivity().getApplicationContext();
        // Read again on every view creation, so reLoadData uses the same URL after rotation.
        url = getArguments().getString(URL_TAG);

        // SwipeRefreshLayout
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // RecyclerView
        RecyclerView mRecyclerView =  view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Adapter retained (which works with portrait/landscape transition)
        if (mAdapter == null) {
            // Created only once with an empty TweetList; after rotation the same adapter, still
            // holding its tweets, is attached to the new RecyclerView.
            mAdapter = new TweetAdapter(new TweetList(), R.layout.sc_tweet_row, getActivity());
        }

        mRecyclerView.setAdapter(mAdapter);

        // Downloads data if not already started
        if (mAdapter.getItemCount() <= 0) {
            // Only an empty adapter triggers a load, and with "false" the downloader may serve the
            // cached copy.
            loadData(url, "false");
        }

    }

    //////////////////
    // Overriden Menu
    //////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        // The refresh item behaves like a swipe; other items go to the default handling.
        if (item.getItemId() == R.id.refresh) {
            reLoadData();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /////////////////
    // Download Data
    /////////////////

    public void loadData(String url, String forceDownload) {

        // Downloads data if not already started
        if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            // AsyncTask instances run once, so a new task is made per load; while one is pending
            // or running, the call is ignored.
            task = new DownloadTask();
            task.execute(url, forceDownload);
        }
    }

    public void reLoadData() {
        // Resets mAdapter and load
        mAdapter.clear();
        // "true" forces the download past the cache. If a task is still running, this call is
        // ignored and that task's result fills the cleared list.
        loadData(url, "true");
    }

    ///////////////////
    // Async Task
    ///////////////////

    private class DownloadTask extends AsyncTask<String, Void, TweetList> {

        @Override
        protected TweetList doInBackground(String... params) {

            TweetList tweetsList = new TweetList();

            try {
                // Gets URL from params
                String url = params[0];

                // Converts params[1] String into Boolean
                Boolean forceDownload = Boolean.valueOf(params[1]);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // The cache time is stored as a String preference under the list_twitter key. A
                // non-numeric value makes parseLong throw, and null is returned.
                String cacheTime = sharedPref.getString(getString(R.string.list_twitter), getString(R.string.settings_news_default));

                // Downloads URL
                JsonObject json = Downloader.downloadAsJsonObjectWithCache(context, url,
                        Long.parseLong(cacheTime), forceDownload, ((SCApp) getActivity().getApplication()).getLang());

                // The object needs "us", "un", "ui" and "ts", and each tweet needs "id", "t" and
                // "f". A missing key throws, and null is returned.
                if (json != null) {

                    // Assigns data to TweetList
                    tweetsList.setUserName(json.get("us").getAsString());
                    tweetsList.setUserScreenName(json.get("un").getAsString());
                    tweetsList.setUserImage(json.get("ui").getAsString());

                    // Both formats are made once per download and shared by every Tweet built
                    // below. The first is fixed to an English locale. The second, a day-and-month
                    // pattern such as "05 Mar" in English, uses the device's default locale.
                    SimpleDateFormat sdt = new SimpleDateFormat(Constants.LARGE_TWITTER_DATE_FORMAT, Locale.ENGLISH);
                    SimpleDateFormat sdt2 = new SimpleDateFormat("dd MMM");

                    // Tweet List
                    JsonArray tweets = json.get("ts").getAsJsonArray();

                    // Adds items to TweetList
                    for (JsonElement tweet : tweets) {
                        // Tweets are appended in array order to the list owned by tweetsList.
                        tweetsList.getTweets().add(new Tweet(tweet.getAsJsonObject().get("id").getAsString(),
                                tweet.getAsJsonObject().get("t").getAsString(),
                                tweet.getAsJsonObject().get("f").getAsString(),
                                sdt, sdt2));
                    }
                } else {
                    tweetsList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                tweetsList = null;
            }
            return tweetsList;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Shows the refresh indicator from the UI thread; onPostExecute or onCancelled turns
            // it off.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(TweetList result) {

            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);

            // The whole TweetList, header fields included, is handed to the adapter; a null result
            // leaves the list as it was, which is empty after a reLoadData.
            if (result != null) {
                // Updates adapter's list
                mAdapter.addItems(result);
            } else {
                // A failure leaves an empty adapter empty, so the next onViewCreated tries again,
                // and swipe or refresh retries at once.
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }

    /////////////////////////
    // Overridden Methods
    /////////////////////////

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // With interruption, onCancelled replaces onPostExecute, so the spinner stops and no
            // tweets are added after the view is gone.
            task.cancel(true);
        }
    }
}
