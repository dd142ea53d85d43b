/*
 * Home screen that applies the Chelsea no-action-bar theme on top of the shared home activity.
 */
package com.renbevo.chelsea.activity;

import android.os.Bundle;

import com.renbevo.chelsea.R;
import com.renbevo.sclib.activity.SCHomeActivity;

public class HomeActivity extends SCHomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so views inflated there use this theme.
        setTheme(R.style.ChelseaMaterial_NoActionBar);
        super.onCreate(savedInstanceState);
    }
}
