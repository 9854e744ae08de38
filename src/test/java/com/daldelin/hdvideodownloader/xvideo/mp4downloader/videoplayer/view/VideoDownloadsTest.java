package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.FileUtils;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.TaskItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * From the launcher: find a page's formats, download one, cancel it from its
 * notification, and the Downloads screen. Pages and videos come from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadsTest {

    private final byte[] video = new byte[300_000];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        MainActivity.listAsync.clear();
        new Random(7).nextBytes(video);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/page", exchange -> reply(exchange, 200, ("<html><body>"
                + "<table class=\"formats-table\"><tbody>"
                + "<tr><td>720p</td><td><a href=\"" + base + "/video.mp4\">Download</a></td></tr>"
                + "<tr><td>360p</td><td><a href=\"" + base + "/missing.mp4\">Download</a></td></tr>"
                + "<tr><td>240p</td><td><a href=\"" + base + "/slow.mp4\">Download</a></td></tr>"
                + "</tbody></table></body></html>").getBytes()));
        server.createContext("/plain", exchange -> reply(exchange, 200, "<html><body>No table</body></html>".getBytes()));
        server.createContext("/video.mp4", exchange -> reply(exchange, 200, video));
        server.createContext("/missing.mp4", exchange -> reply(exchange, 404, new byte[0]));
        // Sends the first part, then waits for the test before it sends the rest.
        server.createContext("/slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, 0, 100_000);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(video, 100_000, video.length - 100_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        // Tasks run inline unless a test hands them a pool; results still come through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File videoDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    private static File onlyFile(Context context) {
        File[] files = videoDir(context).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static Notification onlyNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Opens the browser on path and runs Find videos. */
    private MainActivity findVideos(String path) {
        MainActivity main = BrowserTest.start();
        BrowserTest.webView(main).loadUrl(base + path);
        shadowOf(main).clickMenuItem(R.id.action_find_videos);
        idle();
        return main;
    }

    private static void choose(int format) {
        ListView formats = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        formats.performItemClick(formats.getAdapter().getView(format, null, formats), format, format);
        idle();
    }

    @Test
    public void formatsAreListedAndTheChosenOneIsSaved() throws IOException {
        MainActivity main = findVideos("/page");
        ListView formats = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, formats.getAdapter().getCount());
        assertEquals("720p", formats.getAdapter().getItem(0));

        choose(0);
        File saved = onlyFile(main);
        assertTrue(saved.getName().endsWith(" 720p.mp4"));
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertEquals("Download complete", shadowOf(onlyNotification(main)).getContentTitle());
        assertEquals(1, MainActivity.listAsync.size());
    }

    @Test
    public void pageWithoutFormatsAndFailingLinkAreReported() {
        findVideos("/plain");
        assertEquals("This page has no video to download", ShadowToast.getTextOfLatestToast());

        MainActivity main = findVideos("/page");
        choose(1);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Download failed", shadowOf(onlyNotification(main)).getContentTitle());
        assertEquals(0, videoDir(main).list().length);
    }

    @Test
    public void cancelFromANotificationStopsThatDownloadAndDeletesItsFile() throws Exception {
        MainActivity main = findVideos("/page");
        ExecutorService pool = Executors.newFixedThreadPool(2);
        ShadowPausedAsyncTask.overrideExecutor(pool);
        choose(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(main).clickMenuItem(R.id.action_find_videos);
        idle();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        choose(2);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int wait = 0; shadowOf(manager).size() < 2 && wait < 1000; wait++) {
            Thread.sleep(10);
        }
        TaskItem first = MainActivity.listAsync.get(0);
        TaskItem second = MainActivity.listAsync.get(1);

        shadowOf(manager).getNotification(first.getId()).actions[0].actionIntent.send();
        idle();
        assertEquals(1, MainActivity.listAsync.size());
        assertTrue(first.getAsync().isCancelled());
        assertEquals(1, shadowOf(manager).size());
        release.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        idle();
        File kept = onlyFile(main);
        assertTrue(kept.getName().endsWith(" 240p (1).mp4"));
        assertArrayEquals(video, Files.readAllBytes(kept.toPath()));
        assertEquals("Download complete", shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentTitle());
        assertEquals(second.getId(), manager.getActiveNotifications()[0].getId());
    }

    @Test
    public void downloadsScreenListsPlaysSharesAndDeletes() throws Exception {
        Activity main = BrowserTest.start();
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        Intent open = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(DownloadActivity.class, open).setup();
        idle();
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());

        File older = FileUtils.getInstance(main).createVideoFileWithName("clip", ".mp4");
        File newer = FileUtils.getInstance(main).createVideoFileWithName("clip", ".mp4");
        Files.write(newer.toPath(), video);
        assertTrue(older.setLastModified(newer.lastModified() - 60_000));
        FileUtils.getInstance(main).createVideoFileWithName("notes", ".txt");

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.lv_downloaded);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("clip (1)", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        assertEquals("00:00:00", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());

        row.findViewById(R.id.saved_video_icon).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.getContentResolver().openInputStream(play.getData())) {
            assertArrayEquals(video, in.readAllBytes());
        }

        row.findViewById(R.id.share_video).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        try (InputStream in = screen.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(video, in.readAllBytes());
        }

        row.findViewById(R.id.delete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
