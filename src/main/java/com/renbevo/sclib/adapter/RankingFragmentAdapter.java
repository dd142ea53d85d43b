/*
 * Supplies the pages of a ranking pager: each getItem call builds a new RankingListFragment whose
 * list type follows the page position.
 */
package com.renbevo.sclib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renbevo.sclib.fragment.RankingListFragment;

public class RankingFragmentAdapter extends FragmentAdapterBase {

    public RankingFragmentAdapter(FragmentManager fm, String[] content, Context context) {
        super(fm,content,context);
    }


    @Override
    public Fragment getItem(int position) {

        Fragment frag;


        // Positions 0, 1 and 2 map to goals, assists and minutes; any other position falls back to
        // the goals list, so an out-of-range index still yields a page.
        switch (position) {
            case 0:
                frag = RankingListFragment.newInstance(RankingListFragment.TYPE_GOALS);
                break;

            case 1:
                frag = RankingListFragment.newInstance(RankingListFragment.TYPE_ASSISTS);
                break;

            case 2:
                frag = RankingListFragment.newInstance(RankingListFragment.TYPE_MINUTES);
                break;

            default:
                frag = RankingListFragment.newInstance(RankingListFragment.TYPE_GOALS);
                break;
        }



        return frag;

    }
}
