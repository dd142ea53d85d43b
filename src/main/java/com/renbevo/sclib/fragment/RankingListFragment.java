/*
 * Shows a ranked list of names, each with a whole-number value, for one of three ranking types
 * (goals, assists or minutes) in a pull-to-refresh RecyclerView. newInstance stores the type in
 * the arguments, onCreate turns it into the download URL, and onViewCreated sets up the list and
 * starts a load only while the adapter is empty. loadData runs a DownloadTask, which fetches a
 * JSON array through Downloader on a worker thread and gives the parsed rows to the adapter on the
 * UI thread. The instance is retained, so the adapter and task outlive a recreated view, and
 * onDestroyView cancels the task.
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
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.RankingAdapter;
import com.renbevo.sclib.object.Ranking;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

/**
 * A fragment representing ranking.
 */
public class RankingListFragment extends Fragment {

    /**
     * Argument key for the ranking type. A missing key reads back as 0, which onCreate treats as
     * no type given.
     */
    protected static final String TAG_TYPE = "fragment_type";
    public static final Integer TYPE_GOALS = 1;
    public static final Integer TYPE_ASSISTS = 2;
    public static final Integer TYPE_MINUTES = 3;

    /**
     * Stays TYPE_GOALS when there are no arguments or the stored type is 0.
     */
    private Integer type = TYPE_GOALS;

    private RankingAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set once in onCreate from the type. reLoadData does nothing while it is null.
     */
    private String urlData;
    /**
     * Application context set in onViewCreated before the first loadData, so the worker thread can
     * read preferences and download with it.
     */
    private Context context;

    // Will download the data
    private DownloadTask task;

    public RankingListFragment() {
    }

    /**
     * Puts the type into the arguments bundle. A null type fails when putInt unboxes it.
     */
    public static RankingListFragment newInstance(Integer type) {
        RankingListFragment fragment = new RankingListFragment();

        // Bundle.
        Bundle args = new Bundle();
        args.putInt(TAG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mAdapter, urlData and task across configuration changes, so
        // onViewCreated can reuse rows already loaded.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Bundle.getInt returns 0 for a missing key, so 0 also means "not set" and keeps the
        // default.
        if (getArguments() != null && getArguments().getInt(TAG_TYPE) != 0) {
            type = getArguments().getInt(TAG_TYPE);
        }

        // Any value other than TYPE_ASSISTS or TYPE_MINUTES falls through to the top scorers URL.
        if (type == TYPE_ASSISTS){
            urlData = getString(R.string.url_top_assistants);
        } else if (type == TYPE_MINUTES) {
            urlData = getString(R.string.url_top_minutes);
        } else {
            urlData = getString(R.string.url_top_scorers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add ads
        AdsService.loadAds(view);

        context = getActivity().getApplicationContext();
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        RecyclerView mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Reuse the retained adapter when the view is recreated
        if (mAdapter == null) {
            mAdapter = new RankingAdapter(new ArrayList<Ranking>(), R.layout.sc_ranking_row);
        }
        mRecyclerView.setAdapter(mAdapter);

        // Only an empty adapter starts a download, so a view rebuilt on a retained instance shows
        // its rows at once. "false" leaves the cache usable.
        if (mAdapter.getItemCount() <= 0){
            loadData(urlData, "false");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.refresh) {
            reLoadData();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The force flag is a String because the AsyncTask takes only String parameters.
     * Boolean.valueOf later makes only "true", in any case, force the download. While a task is
     * pending or running, a new call is dropped.
     */
    public void loadData(String url, String force)
    {
        if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new DownloadTask();
            task.execute(url, force);
        }
    }

    /**
     * Shared by the swipe gesture and the refresh menu item. It empties the list, then fetches
     * with the force flag set.
     */
    public void reLoadData()
    {
        if (urlData != null){
            mAdapter.clear();
            loadData(urlData, "true");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no rows or
        // messages arrive after the view is gone.
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * AsyncTask to download and parse json data.
     */
    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Ranking>> {

        /**
         * Runs on a worker thread. Each element must be an object with a string "name" and an
         * integer "data". If a key is missing, get returns null and the next call throws, so the
         * whole result becomes null rather than a partial list.
         */
        @Override
        protected ArrayList<Ranking> doInBackground(String... params) {
            // Null when the download fails with no cached copy or an exception cuts the work
            // short.
            ArrayList<Ranking> rankingList = new ArrayList<>();
            try {
                String url = params[0];
                Boolean forceDownload = Boolean.valueOf(params[1]);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // The cache lifetime is stored as a string under the list_tables key.
                // Long.parseLong throws on a non-numeric value, which the catch below turns into
                // null.
                String cacheTime = sharedPref.getString(getString(R.string.list_tables), getString(R.string.settings_fixtures_default));

                // Passes the URL, the parsed cache lifetime, the force flag and the language from
                // SCApp. A null array goes to the else branch.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url, Long.parseLong(cacheTime), forceDownload, ((SCApp) getActivity().getApplication()).getLang());
                if (json != null) {
                    for (JsonElement ranking : json) {
                        rankingList.add(
                                new Ranking(
                                        ranking.getAsJsonObject().get("name").getAsString(),
                                        ranking.getAsJsonObject().get("data").getAsInt()
                                )
                        );
                    }
                } else {
                    rankingList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                rankingList = null;
            }
            return rankingList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner shows for first loads
            // and for refreshes.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Ranking> result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);

            // On failure the adapter keeps what it had, which after reLoadData is nothing, and a
            // network error message is shown.
            if (result != null) {
                mAdapter.addItems(result);
            } else {
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }
}
