/*
 * Test helpers shared by the screen tests. They serve feeds on the port taken from
 * AdHelper.serverUrl, so the app's own URLs reach them. serveVideos writes real files for
 * FeedServer to serve. serveBody answers every request with one fixed body, counts answers in hits
 * and can hold them back with the hold latch. The waiting helpers come in two kinds: waitFor and
 * nextStarted advance the main looper while sleeping, and awaitAnswers only sleeps. Because hits
 * and hold are static, each test that uses them must set them before starting its server.
 */
package com.quadavan.romance.video_tik_tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import feed.FeedServer;
import viewhelper.AdHelper;

/** Serves the feeds on the port AdHelper's setting names, and waits for the app's background work. */
final class FeedFixture {
    private FeedFixture() {
    }

    static int port() {
        // With the default serverUrl this is 8080.
        return URI.create(AdHelper.serverUrl).getPort();
    }

    /** A folder with a video file and a picture for each base name, served by the feed stand-in. */
    static HttpServer serveVideos(File folder, String... baseNames) throws IOException {
        folder.mkdirs();
        for (String name : baseNames) {
            Files.write(new File(folder, name + ".mp4").toPath(), ("video " + name).getBytes(StandardCharsets.UTF_8));
            // Every picture is a copy of one drawable from the app's resources, so each is a valid
            // PNG.
            Files.write(new File(folder, name + ".png").toPath(), Files.readAllBytes(new File("src/main/res/drawable-nodpi/romancevideo_quadavan_banner_1.png").toPath()));
        }
        return FeedServer.start(folder, port());
    }

    /**
     * This counts requests that serveBody has fully answered; serveBody resets it to 0.
     */
    static final AtomicInteger hits = new AtomicInteger();
    /** serveBody holds each answer back (5 s at most) until this is counted down. */
    static CountDownLatch hold = new CountDownLatch(0);

    /** A server whose every answer is the given body; hits counts the requests answered. */
    static HttpServer serveBody(final String body) throws IOException {
        hits.set(0);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
        server.createContext("/", exchange -> {
            try {
                // await returns after 5 seconds even if the latch was never counted down, and the
                // answer is then sent anyway.
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is turned into an IOException, which the HTTP handler signature
                // allows.
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // The count rises only after the body has been written, so awaitAnswers sees complete
            // answers.
            hits.incrementAndGet();
        });
        server.start();
        return server;
    }

    static void clearLoadedVideos() {
        // These lists are static on the video list screen, so videos from an earlier load would
        // otherwise add extra rows.
        RomanceVideo_QuadaVan_VideoListActivity.videoUrls.clear();
        RomanceVideo_QuadaVan_VideoListActivity.imageUrls.clear();
        RomanceVideo_QuadaVan_VideoListActivity.titles.clear();
    }

    /** Opens the video list, with no videos left from an earlier load, and waits for its one row. */
    static RecyclerView openListOfOneVideo() throws InterruptedException {
        clearLoadedVideos();
        final RecyclerView list = Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoListActivity.class).setup().get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    /** Waits, without running the main looper, until serveBody has answered count requests and the app has read them. */
    static void awaitAnswers(int count) throws InterruptedException {
        // This polls for up to 200 × 50 ms = 10 seconds, then allows another 300 ms for the app to
        // read the answer.
        for (int i = 0; i < 200 && hits.get() < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    /** Taps share while serveBody holds the video back and the bar is full: the chooser waits for the whole file. */
    static void assertShareWaitsForTheDownload(View share, File saved) throws Exception {
        hold = new CountDownLatch(1);
        share.performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).incrementProgressBy(100);
        // Real time passes while the looper is idled once, yet no chooser may appear while the
        // answer is still held.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        hold.countDown();
        nextStarted();
        // The saved file must hold the whole served body, 15 bytes for "video love_song", so the
        // test assumes a love_song video is being served.
        assertEquals("video love_song".length(), saved.length());
    }

    /** Runs the main looper, with real time for the background threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows up to 200 rounds: 10 seconds of real sleep and 20 seconds of looper time.
        // The condition is checked before each round, so one that already holds returns without
        // advancing anything.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    /** The next intent the app starts, waiting for it. */
    static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The array lets the lambda hand out the intent. Each call takes the intent out of
        // Robolectric's queue, so a second call waits for a newer one.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
