/*
 * Builds one pager page per account: each page is a fragment loaded from a URL made of a string
 * resource, the user's id and .json. The constructor's type chooses Instagram grids or Twitter
 * lists for every page. The users list drives both the page count and the titles, as null content
 * is passed to the base.
 */
package com.renbevo.sclib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renbevo.sclib.R;
import com.renbevo.sclib.fragment.InstagramGridFragment;
import com.renbevo.sclib.fragment.TwitterListFragment;
import com.renbevo.sclib.object.TwitterUser;

import java.util.ArrayList;

public class TwitterFragmentAdapter extends FragmentAdapterBase {

    private ArrayList<TwitterUser> users;
    private Integer type = TYPE_TWITTER;

    public static final Integer TYPE_TWITTER = 1;
    public static final Integer TYPE_INSTAGRAM = 2;

    public TwitterFragmentAdapter(FragmentManager fm, Context context, ArrayList<TwitterUser> users, Integer type) {
        super(fm, null, context);
        this.users = users;
        this.type = type;
    }


    @Override
    public Fragment getItem(int position) {

        Fragment frag;

        if (type == TYPE_INSTAGRAM) {
            frag = InstagramGridFragment.newInstance(context.getResources().getString(R.string.url_instagram_list) + users.get(position).getId() + ".json");
        } else {
            frag = TwitterListFragment.newInstance(context.getResources().getString(R.string.url_twitter_list) + users.get(position).getId() + ".json");
        }


        return frag;

    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return users != null ? users.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The position is taken modulo the list size; for example, position 5 with 3 users shows
        // the title of user 2.
        return users != null ? users.get(position % users.size()).getUser() : "";
    }
}
