package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevo.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host: `mvn -Dtest=Start test`. It serves
 * stubs/feed through the feed stand-in, launches the launcher activity, waits for the first
 * section (News), prints the texts on screen and writes target/start.png. Robolectric has no
 * native graphics for Linux on Arm: there it prints the screen without the screenshot.
 */
public class Start {

    @Test
    public void start() {
        boolean nativeGraphics = System.getProperty("os.name").startsWith("Mac")
                || !System.getProperty("os.arch").matches("aarch64|arm.*");
        Result result = JUnitCore.runClasses(nativeGraphics ? WithScreenshot.class : App.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        assertTrue(result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {

        @Test
        public void run() throws Exception {
            FeedServer feed = AppDriver.startFeed();
            try {
                Activity activity = AppDriver.launch();
                idleUntil("the first section's rows", () -> texts(content(activity)).size() > 3);

                System.out.println("== " + activity.getClass().getName() + " ==");
                for (String text : texts(activity.getWindow().getDecorView())) {
                    System.out.println(text);
                }
                if (this instanceof WithScreenshot) {
                    View root = activity.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    File png = new File("target/start.png");
                    try (FileOutputStream out = new FileOutputStream(png)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screenshot: " + png.getAbsolutePath());
                }
            } finally {
                AppDriver.finish(feed);
            }
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithScreenshot extends App {
    }
}
