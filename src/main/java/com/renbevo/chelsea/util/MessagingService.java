/*
 * Gives the shared messaging service an Intent that launches this app's HomeActivity.
 */
package com.renbevo.chelsea.util;

import android.content.Intent;

import com.renbevo.chelsea.activity.HomeActivity;
import com.renbevo.sclib.util.SCMessagingService;

public class MessagingService extends SCMessagingService {
    @Override
    protected Intent getIntent() {
        return new Intent(this, HomeActivity.class);
    }
}
