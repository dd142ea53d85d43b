/*
 * Same player list as its parent but inflated from the ad layout, which must still contain the
 * view ids the parent's onViewCreated looks up.
 */
package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;

public class PlayerListFragmentAd extends PlayerListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview_ad, container, false);
    }
}
