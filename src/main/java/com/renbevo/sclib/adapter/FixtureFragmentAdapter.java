/*
 * Chooses which FixtureGridFragment each fixtures tab shows, giving each one a fixtures URL taken
 * from string resources. The tab count and titles come from the content array handled by
 * FragmentAdapterBase. This class only maps a position and the type passed to its constructor onto
 * a URL. The type is matched against integer resources for combinations of competitions, so the
 * same tab position can hold different competitions.
 */
package com.renbevo.sclib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renbevo.sclib.R;
import com.renbevo.sclib.fragment.FixtureGridFragment;

public class FixtureFragmentAdapter extends FragmentAdapterBase {

    /**
     * Compared with int resource values by unboxing, so the comparisons are numeric, and a null
     * type throws at positions 1 to 3.
     */
    private Integer type = 1;

    public FixtureFragmentAdapter (FragmentManager fm, String[] content, Context context, Integer type) {
        super(fm, content, context);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;

        Resources res = context.getResources();

        // For example, a type equal to fixtures_champions_europa gives league, champions, europa
        // league, cup and league cup for positions 0 to 4. A type equal to fixtures_europa gives
        // league, europa league, cup and league cup for positions 0 to 3.
        switch (position) {
            case 0:
                frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_league));
                break;
            case 1:
                if (type == res.getInteger(R.integer.fixtures_champions) ||
                        type == res.getInteger(R.integer.fixtures_champions_leaguecup) ||
                        type == res.getInteger(R.integer.fixtures_champions_europa) ||
                        type == res.getInteger(R.integer.fixtures_champions_europa_leaguecup)) {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_champions));
                } else if (type == res.getInteger(R.integer.fixtures_europa) ||
                        type == res.getInteger(R.integer.fixtures_europa_leaguecup)) {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_europa_league));
                } else {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_cup));
                }
                break;
            case 2:
                if (type == res.getInteger(R.integer.fixtures_champions_europa) ||
                        type == res.getInteger(R.integer.fixtures_champions_europa_leaguecup)) {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_europa_league));
                } else if (type == res.getInteger(R.integer.fixtures_leaguecup)) {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_league_cup));
                } else {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_cup));
                }
                break;
            case 3:
                if (type == res.getInteger(R.integer.fixtures_champions_europa) ||
                        type == res.getInteger(R.integer.fixtures_champions_europa_leaguecup)) {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_cup));
                } else {
                    frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_league_cup));
                }
                break;
            case 4:
                frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_league_cup));
                break;
            // Positions past 4 fall back to the league URL, the same as position 0.
            default:
                frag = FixtureGridFragment.newInstance(context.getResources().getString(R.string.url_fixtures_league));
                break;
        }
        return frag;
    }
}
