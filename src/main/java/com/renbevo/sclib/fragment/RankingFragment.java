/*
 * Hosts a tabbed ViewPager of ranking pages, filled by RankingFragmentAdapter through the child
 * fragment manager, and reports each shown tab to analytics. The screen name is the rankings
 * string, "/", then the tab title. The first tab is reported once when the view is created, and
 * each later selection is reported through the page listener. getTitles supplies both the
 * adapter's titles and the analytics names, so the same index always names the same tab.
 */
package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.RankingFragmentAdapter;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AnalyticsService;

/**
 * This fragment will populate the children fragments to a [ViewPager]
 * component.
 */
public class RankingFragment extends Fragment {
    protected RankingFragmentAdapter mAdapter;
    protected ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_pagerindicator_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdsService.loadAds(view);
        // A nested Fragment must use the child Fragment Manager.
        pager = view.findViewById(R.id.fm__pager);
        // A new adapter is built on each view creation, even though the fragment instance itself
        // is retained.
        mAdapter = new RankingFragmentAdapter(getChildFragmentManager(), getTitles(), getActivity().getApplicationContext());
        AnalyticsService.sendScreenName((SCApp) getActivity().getApplication(),
                getActivity().getApplicationContext().getString(R.string.ga_rankings) + "/" + getTitles()[0]);
        pager.setAdapter(mAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1 reports the rankings string, "/", then the top
                // assistants title.
                AnalyticsService.sendScreenName((SCApp) getActivity().getApplication(),
                        getActivity().getApplicationContext().getString(R.string.ga_rankings) + "/" + getTitles()[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Built fresh on each call from the activity's resources, so it needs an attached activity.
     */
    private String[] getTitles(){
        return new String[]{getActivity().getApplicationContext().getResources().getString(R.string.title_Top_Scorers),
                getActivity().getApplicationContext().getResources().getString(R.string.title_Top_Assistants),
                getActivity().getApplicationContext().getResources().getString(R.string.title_Top_Minutes_Played)
        };
    }
}
