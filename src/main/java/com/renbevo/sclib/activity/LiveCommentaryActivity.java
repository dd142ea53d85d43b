/*
 * WebActivity variant whose content fragment is a LiveCommentaryFragment built from the given URL
 * and ads flag.
 */
package com.renbevo.sclib.activity;

import android.support.v4.app.Fragment;

import com.renbevo.sclib.fragment.LiveCommentaryFragment;

public class LiveCommentaryActivity extends WebActivity {
    @Override
    protected Fragment getFragment(String url, Boolean withAds) {
        return LiveCommentaryFragment.newInstance(url, withAds);
    }
}
