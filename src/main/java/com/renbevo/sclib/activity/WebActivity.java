/*
 * Shows one web page: the intent extras give the toolbar title, the address and the ad flag; the
 * fragment from getFragment is added once, and the up arrow finishes the activity.
 */
package com.renbevo.sclib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renbevo.sclib.R;
import com.renbevo.sclib.fragment.WebFragment;

/**
 * Shows a web page under a toolbar. The extras "url", "title" and "ads" come from the caller.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_web);

        // The extras must be present; a launch without any makes the getString below throw
        // NullPointerException. A missing "ads" extra reads as false.
        Bundle extras = getIntent().getExtras();
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(extras.getString("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sc_container, getFragment(extras.getString("url"), extras.getBoolean("ads")))
                    .commit();
        }
    }

    /**
     * Subclasses may override this to supply another fragment for the same address and ad flag.
     */
    protected Fragment getFragment(String url, Boolean withAds) {
        return WebFragment.newInstance(url, withAds);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; finish returns to whichever activity
        // started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
