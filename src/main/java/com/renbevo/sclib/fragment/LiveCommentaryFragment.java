package com.renbevo.sclib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.sclib.R;

/**
 * Web page fragment whose only change from WebFragment is the choice of layout.
 */
public class LiveCommentaryFragment extends WebFragment {

	/**
	 * Return a new instance of fragment LiveCommentaryFragment
	 * 
	 * @param url to load
	 * @param withAds whether the layout with ads is used
	 * @return A new instance of LiveCommentaryFragment
	 */
	public static LiveCommentaryFragment newInstance(String url, Boolean withAds) {
		LiveCommentaryFragment f = new LiveCommentaryFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		// withAds must not be null, because putBoolean unboxes it.
		args.putBoolean("ads", withAds);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// With no arguments, or with "ads" false, the layout without ads is used.
		if (getArguments() != null && getArguments().getBoolean("ads")) {
			view = inflater.inflate(R.layout.sc_livecommentary_ad,
					container, false);
		} else {
			view = inflater.inflate(R.layout.sc_livecommentary, container,
					false);
		}
		return view;
	}

}
