/*
 * Shows a tabbed pager of user feeds, Twitter or Instagram according to the type argument, and
 * downloads its list of tabs once, keeping it in the retained users field. onViewCreated builds
 * the adapter from whatever users holds, which is null on first show, and starts a DownloadTask
 * through loadData only when users is null. The task parses the JSON array into TwitterUser
 * objects on a background thread. On success it stores them in users, rebuilds the adapter and
 * relinks the tabs. Page selections and the first loaded page are reported to analytics as the
 * type's screen name plus the tab title.
 */
package com.renbevo.sclib.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.TwitterFragmentAdapter;
import com.renbevo.sclib.object.TwitterUser;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AnalyticsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

/**
 * Twitter Fragment Main
 */
public class TwitterFragment extends Fragment {

    protected static final String TAG = "TwitterFragment";
    protected static final String TYPE_TAG = "fragment_type";
    /**
     * Values stored under TYPE_TAG by newInstance; any value other than TYPE_INSTAGRAM takes the
     * Twitter branches.
     */
    public static final Integer TYPE_TWITTER = 1;
    public static final Integer TYPE_INSTAGRAM = 2;

    // Context
    private Context context;
    private Integer type;

    // UI Elements & Flag
    private ProgressBar progressbar;
    private ViewPager pager;
    private TabLayout tabLayout;
    private DownloadTask task;

    private TwitterFragmentAdapter mAdapter;
    /**
     * Outlives view recreation because the fragment is retained, so a rotation after a successful
     * download rebuilds the tabs without downloading again.
     */
    ArrayList<TwitterUser> users;

    /**
     * The type goes into the arguments Bundle rather than a field, so onViewCreated reads it back
     * with getInt; a null type fails on unboxing in putInt.
     */
    public static TwitterFragment newInstance(Integer type) {
        TwitterFragment f = new TwitterFragment();
        Bundle args = new Bundle();
        args.putInt(TwitterFragment.TYPE_TAG, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retains instance across configuration changes
        setRetainInstance(true);

        // OptionsMenu
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_pagerindicator_ad, container, false);
    }

    @TargetApi(21)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view,savedInstanceState);

        // AdView
        AdsService.loadAds(view);

        // Context
        context = getActivity().getApplicationContext();

        progressbar = view.findViewById(R.id.fm__progressBarPager);
        pager = view.findViewById(R.id.fm__pager);
        type = getArguments().getInt(TYPE_TAG);

        tabLayout = view.findViewById(R.id.tab_layout);

        // Current app language
        String lang = ((SCApp) getActivity().getApplication()).getLang();

        // Retained users
        if (users != null) {
            Log.d(TAG, users.toString());
        }

        // Set up the ViewPager, attaching the adapter and the tabs
        mAdapter = new TwitterFragmentAdapter(getChildFragmentManager(), context, users, type);
        pager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(pager);

        if (users == null) {
            // Downloads user tabs and updates page adapter
            // Twitter users list depends on the language
            if (type.equals(TwitterFragment.TYPE_INSTAGRAM)) {
                loadData(getString(R.string.url_instagram_users), "false");
            } else {
                // The language suffix picks the per-language file, e.g. lang "en" turns the
                // url_twitter_users string into that string plus "_en.json"; the Instagram URL is
                // used as is.
                loadData(getString(R.string.url_twitter_users) + "_" + lang + ".json",
                        "false");
            }
        }

        // Only page selection matters; the listener reads mAdapter when it fires, so it reports
        // titles from whichever adapter onPostExecute last installed.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int pagePosition) {
                // Sets Google Analytics current screen
                AnalyticsService.sendScreenName((SCApp)getActivity().getApplication(),
                        getGAScreen() + "/" +
                                mAdapter.getPageTitle(pagePosition));
            }
        });

    }

    /////////////////
    // Get Analytics Screen
    /////////////////

    private String getGAScreen() {

        // Picks the analytics screen prefix from type; callers join it with a tab title as prefix
        // + "/" + title.
        if (type == TYPE_INSTAGRAM) {
            return getActivity().getString(R.string.ga_instagram);
        } else {
            return getActivity().getString(R.string.ga_twitter);
        }
    }

    /////////////////
    // Download Data
    /////////////////

    void loadData(String url, String forceDownload) {

        // Downloads data if not already started
        if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            // An AsyncTask instance can run only once, so each load creates a new one; while a
            // task is pending or running, further calls are ignored and its URL stands.
            task = new DownloadTask();
            task.execute(url, forceDownload);
        }
    }

    ///////////////////
    // Async Task
    ///////////////////

    private class DownloadTask extends AsyncTask<String, Void, ArrayList<TwitterUser>> {

        /**
         * Each element needs "id" and "u". On any exception, or a failed download with no cached
         * copy, null is returned.
         */
        @Override
        protected ArrayList<TwitterUser> doInBackground(String... params) {

            ArrayList<TwitterUser> userList = new ArrayList<TwitterUser>();
            try {
                // Gets URL from params
                String url = params[0];

                // Converts params[1] String into Boolean
                Boolean forceDownload = Boolean.valueOf(params[1]);

                // The cache lifetime comes from a fixed string resource parsed as a long, not from
                // a preference, and the current language is passed on to the downloader.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url,
                        Long.parseLong(getString(R.string.settings_twitter_users_default)),
                        forceDownload, ((SCApp) getActivity().getApplication()).getLang());

                if (json != null) {

                    for (JsonElement user : json) {
                        userList.add(new TwitterUser(user.getAsJsonObject().get("id").getAsString(),
                                user.getAsJsonObject().get("u").getAsString()));
                    }
                } else {
                    userList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                userList = null;
            }
            return userList;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the UI thread before the download, showing the spinner until onPostExecute
            // or onCancelled hides it.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            progressbar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(ArrayList<TwitterUser> result) {

            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);

            if (result != null) {
                // Updates global twitter users
                users = result;
                // Updates Pager Adapter
                mAdapter = new TwitterFragmentAdapter(getChildFragmentManager(), context,
                        result, type);
                // A new adapter is installed rather than the old one updated, and
                // setupWithViewPager is called again so the tabs match the new pages.
                pager.setAdapter(mAdapter);
                tabLayout.setupWithViewPager(pager);

                // Sets Google Analytics current screen
                AnalyticsService.sendScreenName((SCApp)getActivity().getApplication(),
                        getGAScreen() + "/" +
                                mAdapter.getPageTitle(0));
            } else {
                // A null result, from a failed download or parse, leaves users null, so the next
                // view creation tries again.
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ALERT).show();
            }
        }
    }

    ////////////////////////
    // Overridden Methods
    ////////////////////////

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // Cancelling with interruption makes onCancelled run instead of onPostExecute, so no
            // result reaches the destroyed view; users is left unchanged, so a cancelled first
            // load is retried on the next onViewCreated.
            task.cancel(true);
        }
    }
}
