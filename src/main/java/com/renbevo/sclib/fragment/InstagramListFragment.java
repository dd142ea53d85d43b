/*
 * Lists entries downloaded from a fixed URL resource in a vertical RecyclerView with
 * swipe-to-refresh. onViewCreated first shows a one-time notice, then reuses the retained adapter
 * and loads only when it is empty. DownloadTask turns a cached or fresh JSON array into
 * InstagramListV2 objects, and onPostExecute adds them to the adapter or reports an error. The
 * swipe gesture and the refresh menu item both clear the list and force a new download.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.activity.SCHomeActivity;
import com.renbevo.sclib.adapter.InstagramListAdapter;
import com.renbevo.sclib.object.InstagramListV2;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

import java.util.ArrayList;

public class InstagramListFragment extends Fragment {

	/**
	 * Application context captured in onViewCreated, used by the background task for preferences
	 * and Downloader.
	 */
	private Context context;
	/**
	 * Kept across rotation because the instance is retained, so loaded entries survive without a
	 * new download.
	 */
	private InstagramListAdapter mAdapter;
	/**
	 * Current download; loadData refuses to start another while this one is pending or running.
	 */
	private DownloadTask task;
	/**
	 * Serves as the loading indicator, shown in onPreExecute and hidden on completion or cancel.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sc_recyclerview, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ShowChanges casts the host to SCHomeActivity, so any other host activity throws
		// ClassCastException here.
		ShowChanges();
		context = getActivity().getApplicationContext();
		AdsService.loadAds(view);

		mSwipeRefreshLayout = view
				.findViewById(R.id.swipeRefreshLayout);

		// Swiping triggers the same forced reload as the refresh menu item.
		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						reLoadData();
					}
				}
		);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

		RecyclerView mRecyclerView = view
				.findViewById(R.id.my_recycler_view);

		mRecyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());

		mRecyclerView.setLayoutManager(mLayoutManager);

		// A retained adapter is reattached as it is, keeping its entries.
		if (mAdapter == null) {
			mAdapter = new InstagramListAdapter(new ArrayList<InstagramListV2>(),
					R.layout.sc_instagram_row_v2, getActivity());
		}

		mRecyclerView.setAdapter(mAdapter);

		// Loads only when there are no entries yet; "false" lets Downloader serve a cached copy.
		if (mAdapter.getItemCount() <= 0) {
			loadData("false");
		}

	}

	/**
	 * Inflate menu.
	 */
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Listen refresh button press.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Every item, refresh or not, is reported handled, so other items never reach
		// super.onOptionsItemSelected.
		if (itemId == R.id.refresh) {
			mAdapter.clear();
			loadData("true");
		}
		return true;
	}

	/**
	 * Reload data from net.
	 */
	public void reLoadData() {
		mAdapter.clear();
		loadData("true");
	}

	/**
	 * Call the task.
	 */
	void loadData(String force) {
		if (task == null || task.isCancelled()
				|| task.getStatus() == AsyncTask.Status.FINISHED) {
			task = new DownloadTask();
			// The URL comes from a string resource, not from arguments; the force flag becomes a
			// Boolean in doInBackground.
			task.execute(getString(R.string.url_instagram_list_v2), force);
		}
	}

	/**
	 * Inner class for download data async.
	 */
	private class DownloadTask extends
			AsyncTask<String, Void, ArrayList<InstagramListV2>> {

		@Override
		protected ArrayList<InstagramListV2> doInBackground(String... params) {
			ArrayList<InstagramListV2> instagramList = new ArrayList<InstagramListV2>();
			try {
				String url = params[0];
				Boolean forceDownload = Boolean.valueOf(params[1]);
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(context);
				// Non-numeric preference text makes parseLong throw; the catch returns null.
				String cacheTime = sharedPref.getString(
						getString(R.string.list_players),
						getString(R.string.settings_players_default));

				// A null array means the download failed; the else branch turns that into a null
				// result.
				final JsonArray json = Downloader
						.downloadAsJsonArrayWithCache(context, url,
								Long.parseLong(cacheTime), forceDownload,
								((SCApp) getActivity().getApplication())
										.getLang());

				if (json != null) {
					// Each element must have "user", "name" and "img", or the loop stops at that
					// element and null is returned.
					for (final JsonElement instagramJson : json) {
						// The user, name and img values go to the constructor in that order.
						final InstagramListV2 instagram = new InstagramListV2(
								instagramJson.getAsJsonObject().get("user")
										.getAsString(), instagramJson
										.getAsJsonObject().get("name")
										.getAsString(), instagramJson
										.getAsJsonObject().get("img")
										.getAsString());
						instagramList.add(instagram);
					}
				} else {
					instagramList = null;
				}

			} catch (final Exception e) {
				e.printStackTrace();
				instagramList = null;
			}
			return instagramList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs for every load, so the spinner also shows on the first load, not only after a
			// swipe.
			mSwipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelled tasks skip onPostExecute, so the spinner is stopped here instead.
			mSwipeRefreshLayout.setRefreshing(false);
		}

		@Override
		protected void onPostExecute(ArrayList<InstagramListV2> result) {
			super.onPostExecute(result);
			mSwipeRefreshLayout.setRefreshing(false);
			// An empty array yields an empty list, which is added with no error shown.
			if (result != null) {
				mAdapter.addItems(result);
			} else {
				AppMsgSC.makeText(getActivity(), getString(R.string.net_error),
						AppMsgSC.STYLE_ACCENT).show();
			}
		}
	}

	/**
	 * Cancel executing task when the fragment's view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (task != null) {
			// Cancelling keeps onPostExecute off the destroyed view and lets the next view start a
			// new task.
			task.cancel(true);
		}
	}
	
	/**
	 * The notice reappears on each view creation until the positive button stores the
	 * instagram_changes flag; closing the dialog any other way leaves the flag false.
	 */
	protected void ShowChanges() {
		Boolean showed = ((SCHomeActivity)getActivity()).getSharedPref()
				.getBoolean("instagram_changes", false);

		if (!showed) {
			new AlertDialog.Builder(getActivity())
				.setTitle(R.string.instagram_changes_title)
				.setMessage(R.string.instagram_changes_text)
				.setCancelable(true)
			.setPositiveButton(R.string.instagram_changes_ok, new DialogInterface.OnClickListener() {
	            // commit writes synchronously; getActivity() is read at click time, so a detached
	            // fragment would make this call fail.
	            public void onClick(DialogInterface dialog, int which) { 
	            	((SCHomeActivity)getActivity()).getSharedPref().edit()
					.putBoolean("instagram_changes", true)
					.commit();
	            }
	         })
	         .show();
		}
	}
}
