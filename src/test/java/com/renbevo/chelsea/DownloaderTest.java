/*
 * Exercises Downloader's cached downloads against a FeedServer serving a fresh temporary folder,
 * so each test controls list.json by writing or deleting it. Each download runs on the single
 * worker thread while the main looper is idled until it is done. tearDown stops the feed and the
 * worker. The tests expect a cached copy within the cache time, a server fetch when forced or
 * stale, the cache when the server fails, and null when there is neither.
 */
package com.renbevo.chelsea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.renbevo.sclib.util.Downloader;
import com.renbevo.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private static final long HOUR = 3600000;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private File folder;
    private FeedServer feed;
    private String url;

    @Before
    public void setUp() throws Exception {
        folder = Files.createTempDirectory("feed").toFile();
        // The port is read from url_news, so the server takes the port the app's feed URLs use.
        int port = Uri.parse(app.getString(R.string.url_news)).getPort();
        feed = new FeedServer(folder, port);
        feed.start();
        url = "http://127.0.0.1:" + port + "/list.json";
    }

    @After
    public void tearDown() {
        AppDriver.finish(feed);
        worker.shutdownNow();
    }

    private void serve(String json) throws Exception {
        Files.write(new File(folder, "list.json").toPath(), json.getBytes());
    }

    /** Downloads off the main thread, as the app's tasks do, idling the main looper meanwhile. */
    private <T> T run(Callable<T> download) throws Exception {
        Future<T> result = worker.submit(download);
        AppDriver.idleUntil("the download", result::isDone);
        return result.get();
    }

    private String download(long cacheTime, boolean force) throws Exception {
        return run(() -> Downloader.downloadAsStringWithCache(app, url, cacheTime, force, "en"));
    }

    @Test
    public void cacheTimeForcedDownloadAndFallback() throws Exception {
        serve("[1]");
        assertEquals("[1]", download(HOUR, false));
        serve("[2]");
        assertEquals("within the cache time", "[1]", download(HOUR, false));
        assertEquals("forced", "[2]", download(HOUR, true));
        serve("[3]");
        // Sleeping 20 ms makes the copy cached by the forced download older than the 10 ms cache
        // time passed next, so that call must fetch [3].
        Thread.sleep(20);
        assertEquals("past the cache time", "[3]", download(10, false));
        feed.stop();
        // With the server stopped, both a forced download and a zero cache time are expected to
        // return the last cached [3].
        assertEquals("server stopped", "[3]", download(HOUR, true));
        assertEquals("server stopped, past the cache time", "[3]", download(0, false));
    }

    @Test
    public void failedDownloadWithNoCacheGivesNull() throws Exception {
        // This test's folder has no list.json and this test has cached nothing, so both typed
        // variants are expected to give null.
        assertNull("json array", run(() -> Downloader.downloadAsJsonArrayWithCache(app, url, HOUR, false, "en")));
        assertNull("json object", run(() -> Downloader.downloadAsJsonObjectWithCache(app, url, HOUR, false, "en")));
    }

    @Test
    public void missingFeedFallsBackToTheCache() throws Exception {
        serve("[1]");
        assertEquals("[1]", download(HOUR, true));
        // With the file gone the server has nothing for list.json, so the string and JSON array
        // variants must fall back to the [1] cached by the forced download above.
        new File(folder, "list.json").delete();
        assertEquals("string", "[1]", download(HOUR, true));
        assertEquals("json", "[1]", run(() ->
                Downloader.downloadAsJsonArrayWithCache(app, url, HOUR, true, "en").toString()));
    }
}
