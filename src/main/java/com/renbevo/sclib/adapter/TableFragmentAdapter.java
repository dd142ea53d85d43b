/*
 * Builds the pages of a table pager: page 0 is the league table, page 1 an evolution view, and
 * page 2 a second table picked by the type given to the constructor. Table pages are
 * TableListFragments created from a URL string resource, and every call makes a new fragment.
 */
package com.renbevo.sclib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renbevo.sclib.R;
import com.renbevo.sclib.fragment.EvolutionFragment;
import com.renbevo.sclib.fragment.TableListFragment;

public class TableFragmentAdapter extends FragmentAdapterBase {

    /**
     * Compared against the table_champions and table_europa integer resources to choose the source
     * for page 2.
     */
    private Integer type = 1;

    public TableFragmentAdapter(FragmentManager fm, String[] content, Context context, Integer type) {
        super(fm,content, context);
        this.type = type;

    }


    @Override
    public Fragment getItem(int position) {

        Resources res =  context.getResources();

        Fragment frag = null;




        switch (position) {
            case 0:
                frag = TableListFragment.newInstance(context.getResources().getString(R.string.url_league_table));
                break;

            case 1:
                frag = new EvolutionFragment();
                break;

            case 2:

                // type is unboxed for the comparison with the int resource, so it must not be null
                // when page 2 is requested.
                if(type == res.getInteger(R.integer.table_champions)) {
                    frag = TableListFragment.newInstance(context.getResources().getString(R.string.url_champions_table));
                }else if(type == res.getInteger(R.integer.table_europa)){
                    frag = TableListFragment.newInstance(context.getResources().getString(R.string.url_europa_league_table));

                }
                break;


            default:
                frag = TableListFragment.newInstance(context.getResources().getString(R.string.url_league_table));
                break;
        }

        return frag;


    }

}
