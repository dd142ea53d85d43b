/*
 * Shows two evolution lines: one for the app's own team, and one for a team picked from a spinner
 * in the action bar. A background DownloadTask fetches a JSON array, which may come from cache,
 * and parses it into a map from team id to a list of positions. On success it replaces the
 * evolutions field and redraws both lines. Because the instance is retained, evolutions and
 * compareTeam survive view recreation, so onViewCreated downloads only while the map is empty.
 * Swiping down and the refresh menu item both force a new download.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.activity.SCHomeActivity;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;
import com.renbevo.sclib.util.EvolutionLine;

import java.util.ArrayList;

public class EvolutionFragment extends Fragment {

    /**
     * Maps a team id to its list of positions. Each successful download replaces the whole map; it
     * is never merged.
     */
    private SparseArray<ArrayList<Integer>> evolutions;
    private EvolutionLine evolutionLine1, evolutionLine2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DownloadTask task;
    private Context context;
    /**
     * The key of the team chosen in the spinner. Zero or null means no comparison, so the second
     * line is drawn empty.
     */
    private Integer compareTeam;
    /**
     * Set in onViewCreated. Until then, reLoadData does nothing.
     */
    private String url;


    public EvolutionFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps evolutions, compareTeam and the running task across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        evolutions = new SparseArray<ArrayList<Integer>>();
        compareTeam = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sc_evolution,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.url = getString(R.string.url_evolutions);
        evolutionLine1 = view.findViewById(R.id.sc_evolution_line1);
        evolutionLine2 = view.findViewById(R.id.sc_evolution_line2);
        // Application context, used by the background task for preferences and the download.
        context = getActivity().getApplicationContext();


        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reLoadData();
                    }
                }
        );

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // A retained instance that already has data only redraws. The first load passes "false",
        // so a cached copy may be used.
        if (evolutions.size() <= 0) {
            loadData(this.url,"false");
        } else {
            RefreshLines();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_evolution, menu);
        inflater.inflate(R.menu.fragment_list, menu);

        MenuItem mOptionsItem = menu.findItem(R.id.fm__compare);
        Spinner team = (Spinner) MenuItemCompat.getActionView(mOptionsItem);

        // The fragment must be nested in a parent fragment whose activity is an SCHomeActivity,
        // since the spinner's themed context comes from that activity's action bar.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(((SCHomeActivity)getParentFragment().getActivity()).getSupportActionBar().getThemedContext(), R.array.values_teams, R.layout.sc_collapsible_spinner_item);
        adapter.setDropDownViewResource(R.layout.sc_collapsible_spinner_dropdown_item);
        team.setAdapter(adapter);

        // keys_teams runs parallel to values_teams, so spinner position i stands for key i. For
        // example, with keys {"0","5","9"} and compareTeam 9, the loop selects position 2. If no
        // key matches, the spinner keeps its default selection.
        final String[] keys = getResources().getStringArray(R.array.keys_teams);
        Integer pos = 0;

        for (String key : keys) {
            if (Integer.parseInt(key) == compareTeam){
                team.setSelection(pos);
            }
            pos++;
        }

        team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Stores the chosen key and redraws only the second line.
                RefreshLine2(Integer.parseInt(keys[pos]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            reLoadData();
        }

        // Reports every item as handled, including items other than refresh.
        return true;
    }

    private void RefreshLines() {
        // The first line always shows the team whose id is the team_app resource. If the map has
        // no entry for that id, get returns null and SetData receives null.
        evolutionLine1.SetData(evolutions.get(context.getResources().getInteger(R.integer.team_app)));
        RefreshLine2();
    }

    private void RefreshLine2(){
        // Both the no-comparison case and a team missing from the map pass null to the second
        // line.
        if(compareTeam!=null && compareTeam!= 0) evolutionLine2.SetData(evolutions.get(compareTeam));
        else evolutionLine2.SetData(null);
    }

    public void RefreshLine2(Integer team){
        compareTeam = team;
        RefreshLine2();
    }

    /**
     * forceDownload travels as the string "true" or "false", because the task's parameters are
     * Strings; Boolean.valueOf turns it back into a flag.
     */
    public void loadData(String url, String forceDownload) {

        // Only one download runs at a time. A call made while a task is pending or running is
        // ignored rather than queued.
        if (task == null ||
                task.isCancelled() ||
                task.getStatus() == AsyncTask.Status.FINISHED) {

            task = new DownloadTask();
            task.execute(url, forceDownload);

        }
    }


    public void reLoadData() {

        // Passes "true" so Downloader is asked to force a download.
        if (url != null) loadData(url,"true");

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the result never
        // reaches a destroyed view. Cancelling also lets the next loadData call start a fresh
        // task.
        if (task != null) task.cancel(true);
    }

    /**
     * Parses the download on a worker thread, then updates the refresh spinner and the lines on
     * the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, SparseArray<ArrayList<Integer>>> {

        @Override
        protected SparseArray<ArrayList<Integer>> doInBackground(String... params) {
            // Set to null on any failure, which onPostExecute treats as a network error.
            SparseArray<ArrayList<Integer>> evolutionList = new SparseArray<ArrayList<Integer>>();
            ArrayList<Integer> positionList;
            try {
                String url = params[0];
                Boolean forceDownload = Boolean.valueOf(params[1]);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // The cache lifetime is stored as a string preference. A non-numeric value makes
                // parseLong throw, which ends in a null result.
                String cacheTime = sharedPref.getString(getString(R.string.list_tables), getString(R.string.settings_fixtures_default));

                // The cache lifetime is parsed from the preference. The language is passed along
                // from SCApp.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url, Long.parseLong(cacheTime), forceDownload, ((SCApp)getActivity().getApplication()).getLang());
                if (json != null) {
                    for (JsonElement evolution : json) {
                        positionList = new ArrayList<Integer>();
                        // Each element must be an object with an int array "positions" and an int
                        // "team". A missing field throws and stops parsing, with a null result.
                        JsonArray positions = evolution.getAsJsonObject().get("positions").getAsJsonArray();
                        for(JsonElement position : positions) {
                            positionList.add(position.getAsInt());
                        }

                        // If two elements share a team id, put keeps the later one.
                        evolutionList.put(evolution.getAsJsonObject().get("team"). getAsInt(), positionList);
                    }

                } else {
                    // A null download result is reported as an error, the same as an exception.
                    evolutionList = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                evolutionList = null;
            }

            return evolutionList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh indicator while the task runs. onCancelled and onPostExecute both
            // hide it again.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(SparseArray<ArrayList<Integer>> result) {
            super.onPostExecute(result);

            mSwipeRefreshLayout.setRefreshing(false);
            if (result != null) {
                // Replaces the map and redraws both lines, using the current compareTeam.
                evolutions = result;
                RefreshLines();


            } else {
                // On failure the previous evolutions stay on screen and only a message is shown.
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }

}
