/*
 * Shows videos in a grid with swipe-to-refresh and paging, loading more pages when the
 * VideoAdapter asks through onLoadMore. The retained fragment keeps its adapter, page counter and
 * forceDownload flag across view recreation, so rotation reattaches the same items and only an
 * empty adapter triggers the first load. Page 1 comes from the url_videos URL as is. Each
 * successful DownloadTask appends its videos and increments page, and later pages use the URL with
 * a _<page> suffix. reLoadData resets to page 1, clears the grid, cancels any running task and
 * forces a fresh download.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.renbevo.sclib.adapter.VideoAdapter;
import com.renbevo.sclib.object.Video;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

/**
 * Video Grid Fragment
 */
public class VideoGridFragment extends Fragment implements VideoAdapter.onLoadMoreListener {

    // Context
    private Context context;
    /**
     * Read by every DownloadTask; set to false for a new adapter and to true by reLoadData, after
     * which later load-more pages are also forced past the cache.
     */
    private Boolean forceDownload;

    // UI Elements & Flag
    private DownloadTask task;
    private VideoAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Number of the next page to fetch: 1 before the first load, then one more after each
     * successful download.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retains instance across configuration changes
        setRetainInstance(true);

        // Sets OptionsMenu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view,savedInstanceState);

        // AdView
        AdsService.loadAds(view);

        // Context
        context = getActivity().getApplicationContext();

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

        int numRows = getActivity().getApplicationContext().getResources().getInteger(R.integer.video_rows);
        // The video_rows resource is passed as the span count, which for this vertical grid is the
        // number of columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numRows);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Adapter retained (which works with portrait/landscape transition)
        if (mAdapter == null) {

            // The fragment itself is passed as the load-more listener, so the adapter drives
            // paging through onLoadMore.
            mAdapter = new VideoAdapter(new ArrayList<Video>(), R.layout.sc_video_row, getActivity(), this);

            // Configures start page
            page = 1;

            // Default Restore Values
            forceDownload = false;

        } else {

            // Updates activity
            mAdapter.setActivity(getActivityFragment());
        }

        // Keeps the flag non-null before a task reads it for the downloader.
        if (forceDownload == null) {
            forceDownload = false;
        }

        mRecyclerView.setAdapter(mAdapter);

        // Downloads data if not already started
        if (mAdapter.getItemCount() <= 0) {
            // Only an empty adapter triggers a load, using the unsuffixed URL.
            loadData(getString(R.string.url_videos));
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

        if (item.getItemId() == R.id.refresh) {
            reLoadData();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public void reLoadData() {
        // The page is reset before clearing and forcing, so the reload starts again from the
        // unsuffixed URL. A running load-more is cancelled, so no later page lands in the list.
        page = 1;
        mAdapter.clear();
        forceDownload = true;
        // Cancelling makes isCancelled true, so the guard in loadData lets the new task start at
        // once.
        if (task != null) {
            task.cancel(true);
        }
        // Downloads data if not already started
        loadData(getString(R.string.url_videos));
    }

    /////////////////////////////
    // Download Videos
    /////////////////////////////

    void loadData(String url) {

        // Downloads data if not already started
        if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            // A fresh AsyncTask per load, since an instance runs only once; calls made while a
            // task is pending or running are dropped.
            task = new DownloadTask();
            task.execute(url);
        }
    }

    ///////////////////
    // Async Task
    ///////////////////

    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Video>> {

        @Override
        protected ArrayList<Video> doInBackground(String... params) {

            ArrayList<Video> videoList = new ArrayList<Video>();

            try {
                // Gets URL from params
                String url = params[0];

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // A cache time that is not a number makes parseLong throw, and the task returns
                // null.
                String cacheTime = sharedPref.getString(getString(R.string.list_videos), getString(R.string.settings_videos_default));

                // forceDownload is the fragment's field as read when the task runs, not a task
                // parameter.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url,
                        Long.parseLong(cacheTime), forceDownload, ((SCApp) getActivity().getApplication()).getLang());

                if (json != null) {
                    // Every element needs all eight keys; a missing key aborts the loop, and null
                    // is returned.
                    for (JsonElement video : json) {
                        videoList.add(new Video(video.getAsJsonObject().get("id").getAsString(),
                                video.getAsJsonObject().get("title").getAsString(),
                                video.getAsJsonObject().get("link").getAsString(),
                                video.getAsJsonObject().get("thumbnail").getAsString(),
                                video.getAsJsonObject().get("published").getAsString(),
                                video.getAsJsonObject().get("duration").getAsString(),
                                video.getAsJsonObject().get("authorname").getAsString(),
                                video.getAsJsonObject().get("authorimg").getAsString()));
                    }
                } else {
                    videoList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                videoList = null;
            }
            return videoList;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result) {

            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);

            // page advances only on success, so a failed page is requested again by the next
            // onLoadMore; e.g. after pages 1 and 2 succeed, page is 3 and the next request uses
            // the _3 suffix.
            if (result != null) {
                // Updates page
                page++;
                // Updates adapter's list
                mAdapter.addItems(result);
            } else {
                // A failure leaves the list as it was; if the list is empty, the next
                // onViewCreated retries.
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
            // onCancelled then runs instead of onPostExecute, so page stays unchanged and no
            // videos are added to a view that is gone.
            task.cancel(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging stops once page passes data_pages; e.g. with a value of 3, load-more fetches
        // pages 2 and 3, and page 4 is never requested.
        int maxPages = context.getResources().getInteger(R.integer.data_pages);
        // String.replace swaps every ".json" in the URL, so a base ending in "videos.json" becomes
        // "videos_2.json" for page 2; calls made while a task runs are dropped by loadData.
        if (page <= maxPages) {
            // Updates url with new page
            loadData(getString(R.string.url_videos).replace(".json", "_" + page + ".json"));
        }
    }

    /////////////////////////
    // Get Activity Fragment
    /////////////////////////

    /**
     * Returns the parent fragment's activity when nested in a fragment,
     * else returns own Activity
     * @return Fragment Activity
     */
    public FragmentActivity getActivityFragment() {
        // Used by onViewCreated to give a retained adapter the current activity.
        if (getParentFragment() == null) {
            return getActivity();
        } else {
            return getParentFragment().getActivity();
        }
    }
}
