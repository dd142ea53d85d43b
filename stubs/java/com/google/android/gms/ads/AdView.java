// Stand-in for Google Mobile Ads' AdView, which is not served in a form that runs here
// (no ads SDK, no ad network); it is an empty FrameLayout that keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest loadedRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There are no ads here: the request is only kept. */
    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }

    /** Reader for tests: the last request passed to loadAd, or null. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }
}
