/*
 * Runs the same video grid, paging and refresh logic inherited from VideoGridFragment, but
 * inflates the sc_recyclerview_ad layout, so only the layout differs.
 */
package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;

/**
 * Video Grid Fragment
 * Ad Counterpart
 * Overrides method onCreateView
 */
public class VideoGridFragmentAd extends VideoGridFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview_ad, container, false);
    }
}
