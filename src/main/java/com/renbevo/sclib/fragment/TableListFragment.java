/*
 * Shows one league table, downloaded from a URL given in the arguments, in a pull-to-refresh
 * RecyclerView of TableAdapter rows. onViewCreated reads the URL, sets up the list and starts a
 * load only when the adapter is empty. loadData runs a DownloadTask, which reads the cache
 * lifetime from preferences, fetches a JSON array through Downloader on a worker thread, and adds
 * the parsed rows on the UI thread or shows a network error. The retained instance keeps the
 * adapter and task across view rebuilds, and onDestroyView cancels the task.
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
import com.renbevo.sclib.adapter.TableAdapter;
import com.renbevo.sclib.object.Table;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

/**
 * A fragment representing a table.
 */
public class TableListFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the table URL.
     */
    protected static final String URL_TAG = "url";

    private TableAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context context;
    /**
     * Read from the arguments in onViewCreated. reLoadData does nothing while it is null.
     */
    private String url;

    // Will download the data
    private DownloadTask task;

    public TableListFragment() {
    }

    /**
     * The fragment needs this factory, or some other code that sets arguments, because
     * onViewCreated dereferences getArguments() without a null check.
     */
    public static TableListFragment newInstance(String url) {
        TableListFragment fragment = new TableListFragment();

        // Bundle.
        Bundle args = new Bundle();
        args.putString(URL_TAG, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance lets mAdapter and task survive configuration changes, so a
        // rebuilt view can show rows already downloaded.
        setRetainInstance(true);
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

        // Add ads
        AdsService.loadAds(view);

        url = getArguments().getString(URL_TAG);
        // Captured before loadData runs, because DownloadTask reads it on its worker thread.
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

        // A fresh adapter is created only on the first view. Later views reuse the retained one
        // with its rows.
        if (mAdapter == null) {
            mAdapter = new TableAdapter(new ArrayList<Table>(), R.layout.sc_table_row);
        }
        mRecyclerView.setAdapter(mAdapter);

        // Downloads only when there are no rows. "false" lets Downloader use its cache.
        if (mAdapter.getItemCount() <= 0){
            loadData(url, "false");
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
     * The flag travels as a String and Boolean.valueOf parses it later, so only "true", in any
     * case, forces a download. A pending or running task is left alone, and the call is then
     * ignored.
     */
    public void loadData(String url, String force)
    {
        if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new DownloadTask();
            task.execute(url, force);
        }
    }

    /**
     * Called by the swipe gesture and the refresh menu item. It empties the list before a forced
     * fetch.
     */
    public void reLoadData()
    {
        if (url != null){
            mAdapter.clear();
            loadData(url, "true");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling means onPostExecute is skipped, so no rows are added after that. onCancelled
        // turns the spinner off.
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * AsyncTask to download and parse json data.
     */
    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Table>> {

        /**
         * Runs on a worker thread. Each element must be an object with all ten keys from position
         * to against, each read as a string; Gson also turns a number such as 3 into "3". If one
         * key is missing, get returns null and the chained call throws, so the whole table becomes
         * null.
         */
        @Override
        protected ArrayList<Table> doInBackground(String... params) {
            // Null after an exception, or when the download fails with no cached copy.
            ArrayList<Table> tables = new ArrayList<>();
            try {
                String url = params[0];
                Boolean forceDownload = Boolean.valueOf(params[1]);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // The cache lifetime is read as a string and parsed as a long. A non-numeric value
                // throws, is caught below, and gives null.
                String cacheTime = sharedPref.getString(getString(R.string.list_tables), getString(R.string.settings_fixtures_default));

                // Besides the URL, Downloader gets the cache lifetime, the force flag and the
                // language from SCApp. A null array means there was no data.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url, Long.parseLong(cacheTime), forceDownload, ((SCApp) getActivity().getApplication()).getLang());
                if (json != null) {
                    for (JsonElement table : json) {
                        tables.add(
                                new Table(
                                        table.getAsJsonObject().get("position").getAsString(),
                                        table.getAsJsonObject().get("name").getAsString(),
                                        table.getAsJsonObject().get("type").getAsString(),
                                        table.getAsJsonObject().get("points").getAsString(),
                                        table.getAsJsonObject().get("played").getAsString(),
                                        table.getAsJsonObject().get("won").getAsString(),
                                        table.getAsJsonObject().get("drawn").getAsString(),
                                        table.getAsJsonObject().get("lost").getAsString(),
                                        table.getAsJsonObject().get("scored").getAsString(),
                                        table.getAsJsonObject().get("against").getAsString()
                                )
                        );
                    }
                } else {
                    tables = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                tables = null;
            }
            return tables;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, so the spinner appears on every
            // load.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Table> result) {
            super.onPostExecute(result);
            // Turning the spinner off comes first, so it stops on both success and failure.
            mSwipeRefreshLayout.setRefreshing(false);
            // A null result leaves the adapter as it was, which is empty after reLoadData, and
            // shows a network error message.
            if (result != null) {
                mAdapter.addItems(result);
            } else {
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }
}
