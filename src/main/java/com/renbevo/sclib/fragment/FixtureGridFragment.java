/*
 * Shows fixtures from a URL argument in a grid RecyclerView, in one of two modes. TYPE_FIXTURE
 * rows carry a date and time. TYPE_MATCHDAY groups rows under a full-width header for each day and
 * shows only the time on each row. DownloadTask fetches a JSON array, which may come from cache,
 * and builds a Fixture list with headers placed between the groups. onPostExecute passes that list
 * to the adapter. The adapter survives view recreation because the instance is retained, so a
 * download starts only while the adapter is empty. Refreshing clears the adapter and forces a
 * download.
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
import com.renbevo.sclib.adapter.FixtureAdapter;
import com.renbevo.sclib.object.Fixture;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FixtureGridFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read in onViewCreated.
     */
    protected static final String URL_TAG = "url";
    protected static final String TYPE_TAG = "type";
    /**
     * TYPE_FIXTURE shows the date and time on each row; TYPE_MATCHDAY groups rows by day under
     * headers.
     */
    public static final int TYPE_FIXTURE = 0;
    public static final int TYPE_MATCHDAY = 1;

    private int type;
    private String url;
    private Context context;
    /**
     * Kept across view recreation. The span lookup also reads it to size each cell.
     */
    private FixtureAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DownloadTask task;

    public static FixtureGridFragment newInstance(String url, int type) {
        FixtureGridFragment fragment = new FixtureGridFragment();
        Bundle args = new Bundle();
        args.putString(URL_TAG, url);
        args.putInt(TYPE_TAG, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults to the plain fixture list.
     */
    public static FixtureGridFragment newInstance(String url) {
        return newInstance(url, TYPE_FIXTURE);
    }

    public FixtureGridFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sc_recyclerview,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdsService.loadAds(view);
        // The fragment must have been created through newInstance, since the URL and type are read
        // from its arguments here.
        this.url = getArguments().getString(URL_TAG);
        this.type = getArguments().getInt(TYPE_TAG);
        this.context = getActivity().getApplicationContext();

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

        RecyclerView mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // The column count comes from the fixtures_rows resource. The same value is used below as
        // the width of a header.
        GridLayoutManager mLayoutManager =
                new GridLayoutManager(getActivity(), getActivity().getApplicationContext().getResources().getInteger(R.integer.fixtures_rows));
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any view type other than header or item gets -1.
                int result = -1;
                // A header spans the whole row, an item takes a single cell
                switch (mAdapter.getItemViewType(position)) {
                    case FixtureAdapter.VIEW_HEADER:
                        result = getActivity().getApplicationContext().getResources().getInteger(R.integer.fixtures_rows);
                        break;
                    case FixtureAdapter.VIEW_ITEM:
                        result = 1;
                        break;
                }
                return result;
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);

        // A retained adapter is rebound to the current activity, because the one it held may have
        // been destroyed.
        if (mAdapter == null) {
            mAdapter = new FixtureAdapter(new ArrayList<Fixture>(),
                    R.layout.sc_fixture_row, R.layout.sc_fixture_header,
                    getActivityFragment());
        } else {
            mAdapter.setActivity(getActivityFragment());
        }
        mRecyclerView.setAdapter(mAdapter);

        // Downloads only while the list is empty, allowing a cached copy.
        if (mAdapter.getItemCount() <= 0) {
            loadData(this.url,"false");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        boolean result = true;

        if (id == R.id.refresh) {
            reLoadData();
        } else {
            // Items not handled here go to the default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void loadData(String url, String forceDownload) {

        // Starts a new task only when none is pending or running, so repeated refreshes don't
        // stack downloads.
        if (task == null ||
                task.isCancelled() ||
                task.getStatus() == AsyncTask.Status.FINISHED) {

            task = new DownloadTask();
            task.execute(url, forceDownload);

        }
    }


    public void reLoadData() {

        if (url != null) {
            // Removes the current rows before the forced download.
            mAdapter.clear();
            loadData(url, "true");
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling routes the task to onCancelled, so onPostExecute never touches a destroyed
        // view.
        if (task != null) task.cancel(true);
    }

    public FragmentActivity getActivityFragment() {
        // When the fragment is nested in a pager, it uses the parent fragment's activity.
        return (getParentFragment() == null) ? getActivity() : getParentFragment().getActivity();

    }

    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Fixture>> {

        @Override
        protected ArrayList<Fixture> doInBackground(String... params) {
            ArrayList<Fixture> fixtureList = new ArrayList<>();

            try {
                String url = params[0];
                Boolean forceDownload = Boolean.valueOf(params[1]);
                // Parses the date_gmt string with English names and a numeric zone offset,
                // independent of the device locale.
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
                // Follows the device's 12- or 24-hour setting.
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                SimpleDateFormat itemDateFormat;

                // Matchday headers use full weekday and month names. Fixture rows use abbreviated
                // names because the date shares the row with the time.
                if (type == TYPE_MATCHDAY) {
                    itemDateFormat = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());

                } else {
                    itemDateFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
                }

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                String cacheTime = sharedPref.getString(getString(R.string.list_fixtures), getString(R.string.settings_fixtures_default));

                // The cache lifetime comes from the list_fixtures preference; a non-numeric value
                // throws and leads to a null result.
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context, url, Long.parseLong(cacheTime), forceDownload,((SCApp)getActivity().getApplication()).getLang());

                if (json != null) {
                    String currentDate = "";
                    String itemDate;
                    // order counts rows within a day group and resets at each header. In fixture
                    // mode it counts across the whole list. For example, two fixtures on one day
                    // and one on the next give: header, 0, 1, header, 0.
                    Integer order = 0;


                    for (JsonElement fixture : json) {
                        Calendar fixtureDate = Calendar.getInstance();
                        // An unparseable or missing date throws and ends the loop, and null is
                        // returned.
                        fixtureDate.setTime(parseFormat.parse(fixture.getAsJsonObject().get("date_gmt").getAsString()));

                        // itemDate is compared with the previous row's day, so only consecutive
                        // fixtures on the same day share a header. If days are not contiguous, a
                        // day gets a second header.
                        itemDate = itemDateFormat.format(fixtureDate.getTime());

                        // Headers are added only in matchday mode, and only when the day changes.
                        if (type == TYPE_MATCHDAY && !currentDate.equals(itemDate)) {
                            currentDate = itemDate;
                            //Add Header
                            fixtureList.add(new Fixture(0, Fixture.TYPE_HEADER, 0, "", itemDate, "", "", "", "", "", "", ""));
                            order = 0;
                        }

                        // Every listed field must be present, or get returns null and the call
                        // throws, and null is returned.
                        fixtureList.add(new Fixture(
                                fixture.getAsJsonObject().get("id").getAsInt(),
                                Fixture.TYPE_ITEM,
                                order,
                                fixture.getAsJsonObject().get("name").getAsString(),
                                (type == TYPE_FIXTURE) ? itemDateFormat.format(fixtureDate.getTime()) + " " + timeFormat.format(fixtureDate.getTime()) : timeFormat.format(fixtureDate.getTime()),
                                fixture.getAsJsonObject().get("host_name").getAsString(),
                                fixture.getAsJsonObject().get("visitor_name").getAsString(),
                                fixture.getAsJsonObject().get("host_goals").getAsString(),
                                fixture.getAsJsonObject().get("visitor_goals").getAsString(),
                                fixture.getAsJsonObject().get("host_logo").getAsString(),
                                fixture.getAsJsonObject().get("visitor_logo").getAsString(),
                                fixture.getAsJsonObject().get("url").getAsString()));

                        order++;
                    }

                } else {
                    // A null download result is treated the same as an exception, so an error
                    // message is shown.
                    fixtureList = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                fixtureList = null;
            }

            return fixtureList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh indicator until the task is cancelled or finishes.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Fixture> result) {
            super.onPostExecute(result);

            mSwipeRefreshLayout.setRefreshing(false);
            if (result != null) {
                // The new rows reach the adapter only on success.
                mAdapter.addItems(result);
            } else {
                // On failure the adapter keeps whatever it held, which is nothing after a refresh,
                // since reLoadData cleared it.
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }

}
