/*
 * Builds the home screen: a toolbar with a drawer toggle, a navigation drawer that reports picks
 * to this activity, a remote-config fetch through the application object, and a goal-alert topic
 * subscription when the notification preference is on. Each drawer pick either builds a
 * support-library fragment or, for an id no branch matches, shows the framework SettingsFragment.
 * Both fragment managers use the same container, sc_content_frame, so every switch removes
 * whatever the other manager holds there. On first creation news is selected by calling the pick
 * handler directly.
 */
package com.renbevo.sclib.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renbevo.sclib.R;
import com.renbevo.sclib.SCApp;
import com.renbevo.sclib.fragment.FixtureFragment;
import com.renbevo.sclib.fragment.InstagramListFragmentAd;
import com.renbevo.sclib.fragment.PlayerListFragmentAd;
import com.renbevo.sclib.fragment.PostListFragment;
import com.renbevo.sclib.fragment.RankingFragment;
import com.renbevo.sclib.fragment.SettingsFragment;
import com.renbevo.sclib.fragment.TableFragment;
import com.renbevo.sclib.fragment.TwitterFragment;
import com.renbevo.sclib.fragment.VideoGridFragmentAd;

/**
 * The app's start: a toolbar, a navigation drawer with every section and the section's content.
 */
public class SCHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate before any pick can arrive; onNavigationItemSelected closes the drawers
     * through it after each switch.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_home);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.sc_drawer_layout);
        // The toggle drives the toolbar's drawer icon; syncState after adding the listener makes
        // the icon match the drawer's state right away.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigation = findViewById(R.id.sc_navigation);
        navigation.setNavigationItemSelectedListener(this);

        // The cast needs the manifest's application class to be SCApp, or it throws
        // ClassCastException.
        SCApp app = (SCApp) getApplication();
        app.fetchFirebaseRemoteConfig();

        // Notifications count as on until the user turns them off in the settings.
        if (getSharedPref().getBoolean(getString(R.string.checkbox_notification), true)) {
            // The topic is the topic string, an underscore and the app language, so a language L
            // gives "<topic>_L". This runs on every onCreate, recreation included.
            FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_app_goal_alerts_topic)
                    + "_" + app.getLang());
        }

        // News first. A recreated activity keeps the section its fragment managers restore.
        if (savedInstanceState == null) {
            // setCheckedItem only highlights the row and does not call the listener, so the
            // handler is called by hand to load the news fragment and title.
            navigation.setCheckedItem(R.id.nav_news);
            onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_news));
        }
    }

    /**
     * The same default preference store that the notification check in onCreate reads.
     */
    public SharedPreferences getSharedPref() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for any id the chain below does not match, and null means the settings
        // screen.
        Fragment fragment = null;

        if (id == R.id.nav_news) {
            fragment = PostListFragment.newInstance(getString(R.string.url_news));
        } else if (id == R.id.nav_fixtures) {
            // Fixtures are the only section here that takes the app language as an argument.
            fragment = FixtureFragment.newInstance(((SCApp) getApplication()).getLang());
        } else if (id == R.id.nav_tables) {
            fragment = new TableFragment();
        } else if (id == R.id.nav_rankings) {
            fragment = new RankingFragment();
        } else if (id == R.id.nav_squad) {
            fragment = new PlayerListFragmentAd();
        } else if (id == R.id.nav_videos) {
            fragment = new VideoGridFragmentAd();
        } else if (id == R.id.nav_twitter) {
            // Twitter and Instagram share one fragment class, told apart by the type constant.
            fragment = TwitterFragment.newInstance(TwitterFragment.TYPE_TWITTER);
        } else if (id == R.id.nav_instagram) {
            fragment = TwitterFragment.newInstance(TwitterFragment.TYPE_INSTAGRAM);
        } else if (id == R.id.nav_instagram_accounts) {
            fragment = new InstagramListFragmentAd();
        }

        // Settings is a framework PreferenceFragment, so it goes through the framework manager;
        // whichever manager does not show the picked section gives the container up.
        android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.sc_content_frame);
        Fragment section = getSupportFragmentManager().findFragmentById(R.id.sc_content_frame);
        // Example: picking settings while news is shown removes the news fragment from the support
        // manager, then the framework manager puts a new SettingsFragment in the container.
        if (fragment == null) {
            if (section != null) {
                getSupportFragmentManager().beginTransaction().remove(section).commit();
            }
            getFragmentManager().beginTransaction().replace(R.id.sc_content_frame, new SettingsFragment()).commit();
        } else {
            // The opposite switch: a leftover SettingsFragment is removed so it does not stay in
            // the container under the new section.
            if (settings != null) {
                getFragmentManager().beginTransaction().remove(settings).commit();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.sc_content_frame, fragment).commit();
        }

        // Non-null because onCreate set the toolbar as the action bar.
        getSupportActionBar().setTitle(item.getTitle());
        mDrawerLayout.closeDrawers();
        // Returning true lets the drawer show the picked item as selected.
        return true;
    }
}
