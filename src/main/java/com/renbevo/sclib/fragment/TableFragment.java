/*
 * Shows league tables as tabs: a ViewPager filled by TableFragmentAdapter and mirrored by a
 * TabLayout. The table type comes from the Firebase Remote Config key "table_type", read once in
 * onCreate. That type decides both the tab titles from getTitles and what the adapter builds. Each
 * tab the user selects is reported to analytics as a screen name made from a tables prefix and the
 * tab title.
 */
package com.renbevo.sclib.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.TableFragmentAdapter;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AnalyticsService;

/**
 * A fragment showing the tables in tabs.
 */
public class TableFragment extends Fragment {

    private static final String TAG = "TableFragment";

    /**
     * Parsed from a Remote Config string. A non-numeric value makes Integer.parseInt throw in
     * onCreate.
     */
    private Integer type;

    public TableFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Get the table type from Firebase Remote Config
        type = Integer.parseInt(((SCApp) getActivity().getApplication()).getFirebaseRemoteConfig().getString("table_type"));
        Log.d(TAG, "table_type: " + type.toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_pagerindicator_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add ads
        AdsService.loadAds(view);

        ViewPager pager = view.findViewById(R.id.fm__pager);
        // The child fragment manager nests the tab pages inside this fragment, and the adapter
        // gets the same titles and type used for the analytics names.
        TableFragmentAdapter mAdapter = new TableFragmentAdapter(getChildFragmentManager(),
                getTitles(), getActivity().getApplicationContext(), type);

        // Analytics
        AnalyticsService.sendScreenName((SCApp) getActivity().getApplication(), getActivity().getApplicationContext().getString(R.string.ga_tables) + "/" + getTitles()[0]);
        // The first tab is reported just before this, because the page change listener only
        // reports selections made after it is added.
        pager.setAdapter(mAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // position indexes getTitles again. type does not change, so the array matches the one
            // given to the adapter.
            @Override
            public void onPageSelected(int position) {
                // Analytics
                AnalyticsService.sendScreenName((SCApp) getActivity().getApplication(), getActivity().getApplicationContext().getString(R.string.ga_tables) + "/" + getTitles()[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Every table type gets League and Evolution tabs. A type equal to the table_champions or
     * table_europa integer resource adds a third tab for that competition.
     */
    private String[] getTitles() {
        String[] titles;
        Resources res = getActivity().getApplicationContext().getResources();

        // type is an Integer compared with an int, so it is unboxed and the values are compared as
        // numbers.
        if (type == res.getInteger(R.integer.table_champions)){
            titles = new String[] {
                    getActivity().getApplicationContext().getResources().getString(R.string.title_League),
                    getActivity().getApplicationContext().getResources().getString(R.string.title_Evolution),
                    getActivity().getApplicationContext().getResources().getString(R.string.title_Champions)};
        } else if (type == res.getInteger(R.integer.table_europa)){
            titles = new String[] {
                    getActivity().getApplicationContext().getResources().getString(R.string.title_League),
                    getActivity().getApplicationContext().getResources().getString(R.string.title_Evolution),
                    getActivity().getApplicationContext().getResources().getString(R.string.title_Europa_League)};
        } else {
            titles = new String[] {
                    getActivity().getApplicationContext().getResources().getString(R.string.title_League),
                    getActivity().getApplicationContext().getResources().getString(R.string.title_Evolution)};
        }

        return titles;
    }
}
