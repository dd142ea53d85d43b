/*
 * Shows a grid of items for the feed URL passed to newInstance. onViewCreated sets up the
 * RecyclerView and starts a load only when the adapter is empty. DownloadTask gets the JSON text
 * through Downloader, using a cache time read from shared preferences, and parses it with
 * parseJsonString. onPostExecute then adds the result to the adapter or shows a network error. The
 * tarea and jsonData fields are shared between the fragment and the task; jsonData is written on
 * the background thread and read back in onPostExecute.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.InstagramAdapter;
import com.renbevo.sclib.object.Instagram;
import com.renbevo.sclib.object.InstagramList;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Downloader;

public class InstagramGridFragment extends Fragment {

	/**
	 * Bundle key that newInstance writes the URL under and onViewCreated reads it from.
	 */
	protected static final String URL_TAG = "url";
	public static final String KEY_DATA = "jsonData";
	/**
	 * Raw JSON from the latest download, handed to the adapter together with the parsed list.
	 */
	protected String jsonData;
	/**
	 * Current download; loadData starts a new one only when this is null, cancelled or finished,
	 * so one runs at a time.
	 */
	private DownloadTask tarea;
	/**
	 * Set in onViewCreated; the background task needs it for preferences and Downloader, so a load
	 * must not start before the view is created.
	 */
	private Context context;
	private ProgressBar progressbar;
	private String url;
	/**
	 * Survives configuration changes because the instance is retained, so items already loaded are
	 * not downloaded again.
	 */
	private InstagramAdapter mAdapter;

	/**
	 * @param url
	 *            url from to feed
	 * @return A new instance of fragment InstagramGridFragment
	 */
	public static InstagramGridFragment newInstance(String url) {
		InstagramGridFragment f = new InstagramGridFragment();
		Bundle args = new Bundle();
		// Storing the URL in the arguments lets it survive fragment recreation; onViewCreated
		// copies it into the url field.
		args.putString(URL_TAG, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps mAdapter and tarea across rotation, which is why onViewCreated can reuse an
		// adapter that already holds data.
		setRetainInstance(true);
		// Without this, onCreateOptionsMenu is not called and the refresh item never appears.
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
		AdsService.loadAds(view);
		// reLoadData relies on this field, so it only works after the view has been created.
		url = getArguments().getString(URL_TAG);
		progressbar = view.findViewById(R.id.sc_progressBar);
		// The application context outlives the activity, so the background task can still use it
		// after a rotation.
		context = getActivity().getApplicationContext();

		RecyclerView mRecyclerView = view
				.findViewById(R.id.my_recycler_view);

		// The second argument is the span count, taken from the instagram_rows integer resource; a
		// value of 3 puts three items in each row.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
				getActivity(), getActivity().getApplicationContext()
						.getResources().getInteger(R.integer.instagram_rows));

		mRecyclerView.setHasFixedSize(true);

		int padding = getActivity().getApplicationContext().getResources()
				.getDimensionPixelOffset(R.dimen.instagram_spacing);

		// The resource offset is applied only on the left and right edges; top and bottom stay 0.
		mRecyclerView.setPadding(padding, 0, padding, 0);

		mRecyclerView.setLayoutManager(mLayoutManager);

		// On first creation an empty adapter is built; a retained adapter is handed the current
		// activity instead, through getActivityFragment.
		if (mAdapter == null) {
			mAdapter = new InstagramAdapter(new InstagramList(),
					R.layout.sc_instagram_row, getActivity());
		} else {
			mAdapter.setActivity(getActivityFragment());
		}

		mRecyclerView.setAdapter(mAdapter);

		// A recreated view whose retained adapter already has items skips the download; "false"
		// lets Downloader answer from cache.
		if (mAdapter.getItemCount() <= 0) {
			loadData(url, "false");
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
		boolean handled;
		if (itemId == R.id.refresh) {
			reLoadData();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Call the task.
	 */
	public void loadData(String url, String force) {
		// A request made while a task is pending or running is dropped, not queued.
		if (tarea == null || tarea.isCancelled()
				|| tarea.getStatus() == AsyncTask.Status.FINISHED) {
			tarea = new DownloadTask();
			// Both parameters travel as strings; Boolean.valueOf turns only "true", in any letter
			// case, into a forced download.
			tarea.execute(url, force);
		}
	}

	/**
	 * Reload data from net.
	 */
	public void reLoadData() {
		// The grid empties at once and stays empty until the forced download finishes.
		mAdapter.clear();
		loadData(url, "true");
	}

	/**
	 * Parse jsonString data.
	 * 
	 * @param jsonString
	 *            data.
	 * @return InstagramList with data
	 */
	public static InstagramList parseJsonString(String jsonString) {
		// Null input yields an empty list, not null.
		InstagramList instagramsList = new InstagramList();
		if (jsonString != null) {
			// Expects an object with user fields un, us, ui and tu and an item array ts; a missing
			// key makes get return null, and the following getAsString throws, which
			// doInBackground catches.
			JsonObject json = new JsonParser().parse(jsonString)
					.getAsJsonObject();
			// User info
			instagramsList.setUserName(json.get("un").getAsString());
			instagramsList.setUserScreenName(json.get("us").getAsString());
			instagramsList.setUserImage(json.get("ui").getAsString());
			instagramsList.setUserType(json.get("tu").getAsString());
			// Instagrams
			JsonArray instagrams = json.get("ts").getAsJsonArray();
			// Items are appended in array order; each must be an object with the nine string
			// fields passed to the Instagram constructor, or parsing stops with an exception.
			for (JsonElement jsonElement : instagrams) {
				instagramsList.getInstagrams().add(
						new Instagram(jsonElement.getAsJsonObject()
								.get("link").getAsString(), jsonElement
								.getAsJsonObject().get("img").getAsString(),
								jsonElement.getAsJsonObject()
										.get("thumbnail").getAsString(),
								jsonElement.getAsJsonObject().get("text")
										.getAsString(), jsonElement
										.getAsJsonObject().get("username")
										.getAsString(), jsonElement
										.getAsJsonObject().get("idusername")
										.getAsString(), jsonElement
										.getAsJsonObject().get("userimage")
										.getAsString(), jsonElement
										.getAsJsonObject().get("time")
										.getAsString(), jsonElement
										.getAsJsonObject().get("type")
										.getAsString()));
			}

		}
		return instagramsList;
	}

	/**
	 * Inner class for download data async.
	 */
	private class DownloadTask extends AsyncTask<String, Void, InstagramList> {

		@Override
		protected InstagramList doInBackground(String... params) {
			InstagramList instagramsList = new InstagramList();
			try {
				String url = params[0];
				Boolean forceDownload = Boolean.valueOf(params[1]);
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(context);
				// The cache time is stored as a string under the list_twitter key; text that is
				// not numeric makes parseLong throw and the task return null.
				String cacheTime = sharedPref.getString(
						getString(R.string.list_twitter),
						getString(R.string.settings_news_default));

				// getActivity() runs on the background thread here; if the fragment is detached by
				// then it is null, and the exception ends in the catch.
				jsonData = Downloader.downloadAsStringWithCache(context, url,
						Long.parseLong(cacheTime), forceDownload,
						((SCApp) getActivity().getApplication()).getLang());

				// A failed download with no cached copy gives null data.
				instagramsList = (jsonData == null) ? null : parseJsonString(jsonData);

			} catch (Exception e) {
				e.printStackTrace();
				instagramsList = null;
			}
			// Any failure, including a parse error, returns null.
			return instagramsList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// After cancel, this runs instead of onPostExecute, so the progress bar is hidden
			// here.
			progressbar.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(InstagramList result) {
			super.onPostExecute(result);
			progressbar.setVisibility(View.GONE);
			// Null is the only failure signal; an empty ts array yields an empty list, which is
			// added with no message.
			if (result != null) {
				mAdapter.addItems(result, jsonData);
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
		if (tarea != null) {
			// Cancelling keeps onPostExecute from touching the destroyed view, and leaves tarea
			// cancelled so the next view can start a fresh load.
			tarea.cancel(true);
		}
	}

	/**
	 * Return the activity of the parent fragment, or this fragment's own
	 * activity when there is no parent.
	 * 
	 * @return FragmentActivity
	 */
	public FragmentActivity getActivityFragment() {
		// Used by onViewCreated to give a retained adapter the activity of the current host.
		if (getParentFragment() == null) {
			return getActivity();
		} else {
			return getParentFragment().getActivity();
		}
	}
}
