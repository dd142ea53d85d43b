package com.renbevo.chelsea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevo.stubs.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the app as its user does, from the launcher activity, against the feed
 * stand-in serving stubs/feed at the host and port of the url_* strings.
 */
public final class AppDriver {

    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    private AppDriver() {
    }

    public static FeedServer startFeed() throws Exception {
        return startFeed(new File("stubs/feed"));
    }

    public static FeedServer startFeed(File folder) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FeedServer server = new FeedServer(folder, Uri.parse(context.getString(R.string.url_news)).getPort());
        server.start();
        return server;
    }

    /** A copy of stubs/feed that a test may change. */
    public static File feedCopy() throws Exception {
        File folder = Files.createTempDirectory("feed").toFile();
        for (File file : new File("stubs/feed").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        return folder;
    }

    /** Starts the activity that the launcher intent names, as a launcher does. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Ends the test: ends the launched activities, whose fragments cancel their downloads as their
     * views go (a download left waiting on this test's main looper would hold up the next tests'),
     * and the feed.
     */
    public static void finish(FeedServer feed) {
        for (ActivityController<? extends Activity> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
        if (feed != null) {
            feed.stop();
        }
    }

    /** Picks a section in the navigation drawer, as a tap on it does. */
    public static void open(Activity activity, int navId) {
        NavigationView navigation = activity.findViewById(com.renbevo.sclib.R.id.sc_navigation);
        navigation.getMenu().performIdentifierAction(navId, 0);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background downloads finish. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static View content(Activity activity) {
        return activity.findViewById(com.renbevo.sclib.R.id.sc_content_frame);
    }

    /** Whether the activity shows the message that the data could not be loaded. */
    public static boolean showsNetError(Activity activity) {
        return texts(activity.getWindow().getDecorView()).contains(activity.getString(com.renbevo.sclib.R.string.net_error));
    }
}
