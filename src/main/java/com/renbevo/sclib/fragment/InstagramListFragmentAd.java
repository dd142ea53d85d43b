/*
 * Same list behaviour as InstagramListFragment; only the inflated layout differs.
 */
package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;

public class InstagramListFragmentAd extends InstagramListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain the swipeRefreshLayout and my_recycler_view views that the
		// inherited onViewCreated looks up.
		return inflater.inflate(R.layout.sc_recyclerview_ad, container,
				false);
	}

}
