// Stand-in for the YouTube Android Player API's YouTubeIntents, which is not served in a
// form that runs here (the library is not in a Maven repository); it builds the same kind
// of view intent for the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
            boolean fullscreen, boolean finishOnEnd) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.putExtra("force_fullscreen", fullscreen);
        intent.putExtra("finish_on_endscreen", finishOnEnd);
        return intent;
    }
}
