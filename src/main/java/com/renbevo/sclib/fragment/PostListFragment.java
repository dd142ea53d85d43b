/*
 * Shows a paged list of news posts. The base URL comes from the arguments set by newInstance, and
 * each page's URL is built by inserting the page number before ".json". The first page loads when
 * the view is created with an empty adapter. The adapter's load-more callback fetches further
 * pages up to the data_pages limit, and refresh restarts at page one with a forced download. A
 * DownloadTask parses each page off the main thread, and onPostExecute appends the posts and
 * advances page, so page always names the next page to fetch. At most one task runs at a time, and
 * the retained instance keeps the adapter, page and force flag across view recreation.
 */
package com.renbevo.sclib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.renbevo.sclib.adapter.PostAdapter;
import com.renbevo.sclib.object.Post;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AppMsgSC;
import com.renbevo.sclib.util.Constants;
import com.renbevo.sclib.util.Downloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A fragment that shows the club News.
 */
public class PostListFragment extends Fragment implements PostAdapter.onLoadMoreListener, PostAdapter.onFlipListener {

    /**
     * Argument key for the list URL; onViewCreated reads it, so the fragment has to be built
     * through newInstance or given the same argument.
     */
    protected static final String URL_TAG = "url";
    private String url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PostAdapter mAdapter;
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Force flag read by the background task; it is set false with a new adapter and true by
     * reLoadData.
     */
    private Boolean forceDownload;
    private Context context;

    private DownloadTask task;

    /**
     * Stores the URL in the arguments, which the system keeps when it recreates the fragment.
     */
    public static PostListFragment newInstance(String url){
        PostListFragment f = new PostListFragment();
        // Supply it as an argument.
        Bundle args = new Bundle();
        args.putString(URL_TAG, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdsService.loadAds(view);
        // getArguments() is null when newInstance was not used, and this line then throws.
        url = getArguments().getString(URL_TAG);
        context = getActivity().getApplicationContext();
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Initialize recycler view
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (mAdapter == null) {
            mAdapter = new PostAdapter(new ArrayList<Post>(), R.layout.sc_post_row, getActivity(), this, this);
            // A fresh adapter starts from page one without forcing a download.
            page = 1;
            forceDownload = false;
        }else{
            // A retained adapter keeps its posts and only has its row layout set again.
            mAdapter.setItemLayout(R.layout.sc_post_row);
        }

        // Keeps the flag from being null when it is handed to the downloader.
        if(forceDownload == null){
            forceDownload = false;
        }

            mRecyclerView.setAdapter(mAdapter);

            // Only an empty list triggers a load, so a retained list that already holds posts is
            // shown as it is.
            if (mAdapter.getItemCount() <= 0) {
                loadData(getUrlPaged());
            }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            reLoadData();
        }

        return true;
    }

    /**
     * Example: with url "base/news.json" and page 3 this returns "base/news_3.json";
     * String.replace changes every ".json" in the URL.
     */
    private String getUrlPaged(){
        return url.replace(".json", "_" + page + ".json");
    }

    /**
     * forceDownload stays true after a refresh, so later load-more pages also request a forced
     * download until a new adapter resets it. A running load-more is cancelled, so no later page
     * lands in the cleared list.
     */
    public void reLoadData(){
        page = 1;
        mAdapter.clear();
        forceDownload = true;
        // A cancelled task no longer blocks loadData, so the first page can start at once.
        if(task != null){
            task.cancel(true);
        }

        loadData(getUrlPaged());
    }

    /**
     * Starts a task for the given page URL only when the previous task is finished or cancelled; a
     * load-more that arrives while a page is loading is dropped.
     */
    private void loadData(String url){
        // Only 1 task
        if(task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            // Show loading progress
            mSwipeRefreshLayout.setRefreshing(true);

            task = new DownloadTask();
            // Init the downloader
            task.execute(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(task != null){
            task.cancel(true);
        }
    }

    @Override
    public void onLoadMore() {
        // page is the next page to fetch, so with data_pages 5, pages 1 to 5 load and later calls
        // are ignored once page reaches 6.
        if(page <= context.getResources().getInteger(R.integer.data_pages)) {
            loadData(getUrlPaged());
        }
    }

    /**
     * Finds the attached row whose tag is the same object and scrolls it to the top; nothing
     * happens when the row is not attached.
     */
    @Override
    public void onFlip(Object tag) {
        View rootSelected = null;
        for (int i = 0; i<mRecyclerView.getChildCount(); i++) {
            if (mRecyclerView.getChildAt(i).getTag() == tag) {
                rootSelected = mRecyclerView.getChildAt(i);
            }
        }

        if (rootSelected != null) {
            mRecyclerView.smoothScrollBy(0, rootSelected.getTop());
        }
    }


    /**
     * Takes one page URL and returns that page's posts, or null.
     */
    private class DownloadTask extends AsyncTask<String, Void, ArrayList<Post>> {
        /**
         * Obtener las ultimas noticias
         */
        @Override
        protected ArrayList<Post> doInBackground(String... params) {
            // Any exception stops parsing, and null is returned, as for a failed download with no
            // cached copy.
            ArrayList<Post> posts = new ArrayList<>();

            try {
                String url = params[0];
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // Uses the news cache-time preference, a separate setting from the one the players
                // list reads.
                String cacheTime = sharedPref.getString(getString(R.string.list_news), getString(R.string.settings_news_default));
                JsonArray json = Downloader.downloadAsJsonArrayWithCache(context,
                        url,
                        Long.parseLong(cacheTime),
                        forceDownload,
                        ((SCApp)getActivity().getApplication()).getLang());
                if(json != null) {
                    // One formatter is created per page and passed to each Post together with the
                    // raw date string.
                    SimpleDateFormat sdt = new SimpleDateFormat(Constants.LARGE_TWITTER_DATE_FORMAT, Locale.ENGLISH);
                    for (JsonElement post : json) {
                        // The post text arrives as HTML and is converted with Html.fromHtml before
                        // Post.trim; getResources() throws if the fragment is detached, which ends
                        // in a null result.
                        Post p = new Post(
                                post.getAsJsonObject().get("id").getAsInt(),
                                post.getAsJsonObject().get("title").getAsString(),
                                Post.trim(Html.fromHtml(post.getAsJsonObject().get("text").getAsString())),
                                post.getAsJsonObject().get("source").getAsString(),
                                post.getAsJsonObject().get("link").getAsString(),
                                post.getAsJsonObject().get("image").getAsString(),
                                post.getAsJsonObject().get("image_ratio").getAsInt(),
                                post.getAsJsonObject().get("source_logo").getAsString(),
                                post.getAsJsonObject().get("date").getAsString(),
                                sdt,
                                getResources()
                        );

                        posts.add(p);
                    }
                } else {
                    posts = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                posts = null;
            }

            return posts;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(ArrayList<Post> result) {
            super.onPostExecute(result);

            // Stop refreshing widget and add the content to the list.
            mSwipeRefreshLayout.setRefreshing(false);

            if(result != null){
                // page advances only on success, so the next load-more asks for the following
                // page, while a failed page is requested again.
                page++;
                mAdapter.addItems(result);
            } else{
                // A null result, from a failed download or a parse error, leaves the list
                // unchanged and shows the network error.
                AppMsgSC.makeText(getActivity(), getString(R.string.net_error), AppMsgSC.STYLE_ACCENT).show();
            }
        }
    }

}
