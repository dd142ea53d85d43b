/*
 * Subclass of AppMsg that adds one accent-coloured style using AppMsg's long display length.
 */
package com.renbevo.sclib.util;

import android.app.Activity;

import com.devspark.appmsg.AppMsg;
import com.renbevo.sclib.R;

public class AppMsgSC extends AppMsg {
    public static final Style STYLE_ACCENT = new Style(AppMsg.LENGTH_LONG, R.color.colorAccent);

    public AppMsgSC(Activity activity) {
        super(activity);
    }
}
