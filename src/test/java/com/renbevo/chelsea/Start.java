package com.renbevo.chelsea;

import static com.renbevo.chelsea.AppDriver.content;
import static com.renbevo.chelsea.AppDriver.idleUntil;
import static com.renbevo.chelsea.AppDriver.texts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevo.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host: `mvn -Dtest=Start test`. It serves
 * stubs/feed through the feed stand-in, launches the launcher activity, waits for the first
 * section (News), prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        FeedServer feed = AppDriver.startFeed();
        try {
            Activity activity = AppDriver.launch();
            idleUntil("the first section's rows", () -> texts(content(activity)).size() > 3);

            System.out.println("== " + activity.getClass().getName() + " ==");
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            feed.stop();
        }
    }
}
