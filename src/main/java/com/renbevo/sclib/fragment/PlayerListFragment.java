/*
 * Shows a pull-to-refresh list of players downloaded as a JSON array. The list is parsed off the
 * main thread and appended to a PlayerAdapter. onViewCreated sets up the views and loads data only
 * when the retained adapter is empty. The swipe gesture and the refresh menu item both go through
 * reLoadData, which clears the adapter and asks for a forced download. loadData starts a
 * DownloadTask only when no earlier task is pending or running. Because the instance is retained,
 * the adapter and the task outlive view recreation, and onDestroyView cancels the task.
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
import com.renbevo.sclib.adapter.PlayerAdapter;
import com.renbevo.sclib.object.Player;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

/**
 * A fragment representing a list of players.
 */
public class PlayerListFragment extends Fragment implements PlayerAdapter.onFlipListener{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PlayerAdapter mAdapter;
    /**
     * Application context taken in onViewCreated; the background task uses it to read preferences
     * and to call Downloader.
     */
    private Context context;

    /**
     * The last task started; loadData checks it so that at most one download runs, and
     * onDestroyView cancels it.
     */
    private DownloadTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mAdapter and task across configuration changes, which is
        // why onViewCreated checks for an existing adapter.
        setRetainInstance(true);
        // Without this, onCreateOptionsMenu is never called and the refresh item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

        // Initialize recycler view
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // After a configuration change the retained adapter already holds the players, so it is
        // reused rather than rebuilt empty.
        if(mAdapter == null) {
            mAdapter = new PlayerAdapter(new ArrayList<Player>(), R.layout.sc_player_row, this);
        }

        mRecyclerView.setAdapter(mAdapter);

        // Loads only when the list is empty, e.g. on first display; a recreated view whose adapter
        // already holds 20 players starts no download. The "false" string is turned back into a
        // Boolean inside the task.
        if(mAdapter.getItemCount() <= 0) {
            loadData("false");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            reLoadData();
        }

        // Every item is reported as handled, including items other than refresh.
        return true;
    }

    /**
     * The list is cleared before loadData is called. If a task is still running, loadData starts
     * nothing, and that running task's result, forced or not, is what fills the cleared list.
     */
    public void reLoadData(){
        mAdapter.clear();

        loadData("true");
    }

    /**
     * The force flag travels as a String because every AsyncTask parameter here is a String, next
     * to the URL.
     */
    void loadData(String forceDownload){
        // Only 1 task
        if(task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new DownloadTask();
            // Init the downloader
            task.execute(getString(R.string.url_players), forceDownload);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no result from
        // this task reaches the adapter.
        if(task != null){
            task.cancel(true);
        }
    }

    /**
     * Takes the players URL and a "true"/"false" force flag, and returns the parsed players or
     * null.
     */
    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Player>> {

        @Override
        protected ArrayList<Player> doInBackground(String... params) {
            // Any exception (network, non-numeric cache time, missing key, wrong type) ends
            // parsing, and null is returned.
            ArrayList<Player> playerList = new ArrayList<>();

            try {
                String url = params[0];
                // Any string other than "true", ignoring case, reads as false.
                Boolean forceDownload = Boolean.valueOf(params[1]);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                String cacheTime = sharedPref.getString(getString(R.string.list_players), getString(R.string.settings_players_default));
                // The cache time from preferences, the force flag and the app language all go to
                // Downloader; a null array from it becomes a null list below.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context,
                        url,
                        Long.parseLong(cacheTime),
                        forceDownload,
                        ((SCApp)getActivity().getApplication()).getLang());
                if(json != null){
                    for (JsonElement player : json) {

                        // Values are read in the constructor's parameter order, so a new field
                        // needs its key inserted here at the matching position; one bad element
                        // ends the parse of the whole array, not just this player.
                        Player p = new Player(
                                player.getAsJsonObject().get("name").getAsString(),
                                player.getAsJsonObject().get("fullname").getAsString(),
                                player.getAsJsonObject().get("country_es").getAsString(),
                                player.getAsJsonObject().get("country_en").getAsString(),
                                player.getAsJsonObject().get("number").getAsInt(),
                                player.getAsJsonObject().get("position_es").getAsString(),
                                player.getAsJsonObject().get("position_en").getAsString(),
                                player.getAsJsonObject().get("birthday").getAsString(),
                                player.getAsJsonObject().get("height").getAsInt(),
                                player.getAsJsonObject().get("weight").getAsInt(),
                                player.getAsJsonObject().get("image").getAsString(),
                                player.getAsJsonObject().get("appearances").getAsInt(),
                                player.getAsJsonObject().get("starting").getAsInt(),
                                player.getAsJsonObject().get("subins").getAsInt(),
                                player.getAsJsonObject().get("substituted").getAsInt(),
                                player.getAsJsonObject().get("minutes").getAsInt(),
                                player.getAsJsonObject().get("goals_sco").getAsInt(),
                                player.getAsJsonObject().get("goals_con").getAsInt(),
                                player.getAsJsonObject().get("saves").getAsInt(),
                                player.getAsJsonObject().get("penalties_suf").getAsInt(),
                                player.getAsJsonObject().get("penalties_com").getAsInt(),
                                player.getAsJsonObject().get("penalties_sho").getAsInt(),
                                player.getAsJsonObject().get("penalties_sco").getAsInt(),
                                player.getAsJsonObject().get("fouls_suf").getAsInt(),
                                player.getAsJsonObject().get("fouls_com").getAsInt(),
                                player.getAsJsonObject().get("yelllow_cards").getAsInt(),
                                player.getAsJsonObject().get("red_cards").getAsInt(),
                                player.getAsJsonObject().get("assists").getAsInt(),
                                player.getAsJsonObject().get("passes").getAsInt(),
                                player.getAsJsonObject().get("passes_suc").getAsInt(),
                                player.getAsJsonObject().get("clearances").getAsInt(),
                                player.getAsJsonObject().get("interceptions").getAsInt(),
                                player.getAsJsonObject().get("losts").getAsInt(),
                                player.getAsJsonObject().get("shots").getAsInt(),
                                player.getAsJsonObject().get("dribbles_att").getAsInt(),
                                player.getAsJsonObject().get("dribbles_suc").getAsInt(),
                                player.getAsJsonObject().get("offsides").getAsInt());

                        playerList.add(p);
                    }
                } else {
                    // A null array is handled like a failure, so the user sees the network error
                    // rather than an empty list.
                    playerList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                playerList = null;
            }

            // Null when the download or the parsing failed.
            return playerList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onPostExecute is skipped after a cancel, so the spinner has to be stopped here as
            // well.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Player> result) {
            // Runs on the main thread; a null result leaves the list unchanged and shows the
            // network error message instead.
            super.onPostExecute(result);

            // Stop refreshing widget and add the content to the list.
            mSwipeRefreshLayout.setRefreshing(false);

            if(result != null){
                mAdapter.addItems(result);
            } else{
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }

    /**
     * Called by the adapter with a row's tag. It looks among the attached children for one whose
     * tag is the same object, compared by identity; if several match, the last one wins. It then
     * scrolls by that child's top offset so the row lands at the top, e.g. a child at top 300 px
     * scrolls the list by 300 px. If the row is not attached, nothing happens.
     */
    @Override
    public void onFlip(Object tag) {
        View rootSelected = null;
        for (int i = 0; i<mRecyclerView.getChildCount(); i++) {
            if (mRecyclerView.getChildAt(i).getTag() == tag) {
                rootSelected = mRecyclerView.getChildAt(i);
            }
        }

        if (rootSelected != null) {
            mRecyclerView.smoothScrollBy(0, rootSelected.getTop());
        }
    }
}
