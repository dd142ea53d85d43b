/*
 * Detail screen that pages through Instagram items passed in the launching intent as a JSON string
 * and opens at the requested index. InstagramGridFragment parses the JSON into a list, and
 * InstagramFragmentAdapter turns that list into pages for the ViewPager. Ads load and the screen
 * name is sent to analytics whether or not data arrived. The up button closes the screen through
 * ActivityCompat's transition-aware finish.
 */
package com.renbevo.sclib.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.adapter.InstagramFragmentAdapter;
import com.renbevo.sclib.fragment.InstagramGridFragment;
import com.renbevo.sclib.object.InstagramList;
import com.renbevo.sclib.util.AdsService;
import com.renbevo.sclib.util.AnalyticsService;

public class InstagramActivity extends AppCompatActivity {

    /**
     * Intent extra keys: KEY_DATA holds the JSON list and KEY_PAGE_SELECTED holds the starting
     * page index.
     */
    public static final String KEY_DATA = "jsonData";
    public static final String KEY_PAGE_SELECTED = "pageselected";

    InstagramFragmentAdapter mAdapter;
    ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sc_pager);
        setTitle("");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create an ad request.
        AdsService.loadAds(this);

        // getExtras() is used without a null check, so the activity must be started with extras. A
        // missing page index reads as 0.
        String jsonData = getIntent().getExtras().getString(KEY_DATA);
        Integer position = getIntent().getExtras().getInt(KEY_PAGE_SELECTED);

        // Without JSON the pager gets no adapter and shows nothing.
        if (jsonData != null) {
            InstagramList list = InstagramGridFragment.parseJsonString(jsonData);
            mAdapter = new InstagramFragmentAdapter(getSupportFragmentManager(), list);
            mPager = findViewById(R.id.fm__pager);
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(position);
        }

        // Send screen to Analytics
        AnalyticsService.sendScreenName((SCApp) getApplication(),
                getString(R.string.ga_instagram_detail));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Plays the reverse transition where the platform supports it; otherwise the
                // activity just finishes.
                ActivityCompat.finishAfterTransition(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
