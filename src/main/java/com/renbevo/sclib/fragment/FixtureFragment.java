/*
 * Hosts a tabbed pager of fixture lists whose set of tabs depends on a competition type read from
 * the remote config key "fixture_type". getTitles maps that type to an ordered array of tab
 * titles. Both the pager adapter (which also gets the type) and the analytics screen names use
 * this array, so title i goes with page i. On view creation the fragment loads ads and links the
 * pager to the TabLayout. It then sends a screen name for the first tab and another each time a
 * page is selected.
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
import com.renbevo.sclib.adapter.FixtureFragmentAdapter;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AnalyticsService;

public class FixtureFragment extends Fragment {
    private static final String TAG = "FixtureFragment";


    protected static final String TAG_LANG = "lang";

    /**
     * The competition type from remote config, compared against the fixtures_* integer resources.
     */
    private Integer type;


    public static FixtureFragment newInstance(String lang) {
        FixtureFragment fragment = new FixtureFragment();
        Bundle args = new Bundle();
        args.putString(TAG_LANG, lang);
        fragment.setArguments(args);
        return fragment;
    }

    public FixtureFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // parseInt throws if the remote config value is not an integer string, which makes
        // onCreate fail.
        type = Integer.parseInt(((SCApp)getActivity().getApplication()).getFirebaseRemoteConfig().getString("fixture_type"));
        Log.d(TAG, "fixture_type: " + type.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout holds the pager, the tab strip and the ad view used below.
        return inflater.inflate(R.layout.sc_pagerindicator_ad,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdsService.loadAds(view);
        ViewPager pager = view.findViewById(R.id.fm__pager);
        FixtureFragmentAdapter mAdapter = new FixtureFragmentAdapter(getChildFragmentManager(), getTitles(), getActivity().getApplicationContext(), type);

        // The pager starts on position 0, so the first screen name uses titles[0]. onPageSelected
        // covers later changes.
        AnalyticsService.sendScreenName(((SCApp)getActivity().getApplication()), getActivity().getApplicationContext().getString(R.string.ga_fixtures) + "/" + getTitles()[0]);

        pager.setAdapter(mAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tab labels come from the adapter attached to the pager just above, so the adapter
        // must be set first.
        tabLayout.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the titles on each page change and sends the screen name for the
                // selected position.
                AnalyticsService.sendScreenName(((SCApp)getActivity().getApplication()), getActivity().getApplicationContext().getString(R.string.ga_fixtures) + "/" + getTitles()[position]);
            }

        });
    }

    /**
     * type is unboxed to compare with each resource int. League is always first, and Cup appears
     * in every branch. Any unmatched type falls back to League and Cup only. For example,
     * fixtures_champions_leaguecup gives four tabs: League, Champions, Cup and League Cup.
     */
    private String[] getTitles() {
        String[] titles;
        Resources res = getActivity().getApplicationContext().getResources();

        if (type == res.getInteger(R.integer.fixtures_champions)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Champions), res.getString(R.string.title_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_europa)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Europa_League), res.getString(R.string.title_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_champions_leaguecup)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Champions), res.getString(R.string.title_Cup), res.getString(R.string.title_League_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_leaguecup)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Cup), res.getString(R.string.title_League_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_europa_leaguecup)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Europa_League), res.getString(R.string.title_Cup), res.getString(R.string.title_League_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_champions_europa)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Champions), res.getString(R.string.title_Europa_League), res.getString(R.string.title_Cup)};
        } else if (type == res.getInteger(R.integer.fixtures_champions_europa_leaguecup)) {
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Champions), res.getString(R.string.title_Europa_League), res.getString(R.string.title_Cup), res.getString(R.string.title_League_Cup)};
        } else {
            // The default two-tab set, used for any type that matches none of the resources above.
            titles = new String[]{res.getString(R.string.title_League), res.getString(R.string.title_Cup)};
        }

        return titles;
    }
}
