/*
 * Robolectric tests of the video list screen over a local feed. They cover rows and their labels,
 * toasts for bad feeds, no duplicate rows on reopening, the preview intent, saving to the Romance
 * Video and Favourite folders under external storage, failed saves, and sharing once the progress
 * bar fills. The server field holds whichever feed server a test started, and stopServer stops it
 * after each test. Tests that count rows clear the loaded videos first, because
 * RomanceVideo_QuadaVan_VideoListActivity.titles is static and outlives one activity.
 */
package com.quadavan.romance.video_tik_tok;

import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Tests reassign this field; it is null when a case runs with no server at all.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens the list over a feed of the one video love_song and waits for its row. */
    private RecyclerView openListOfOneVideo() throws Exception {
        server = FeedFixture.serveVideos(served.getRoot(), "love_song");
        return FeedFixture.openListOfOneVideo();
    }

    /**
     * Downloads and shares save under Romance Video and favourites under Favourite, always as
     * love_song.mp4.
     */
    private static File saved(String folder) {
        return new File(Environment.getExternalStorageDirectory(), folder + "/love_song.mp4");
    }

    private static void waitForSavedVideo(final File file) throws Exception {
        // A complete save is recognised by its length: "video love_song" is 15 bytes, the served
        // file's contents, so a partly written file does not end the wait.
        waitFor(() -> file.length() == "video love_song".length());
    }

    @Test
    public void feedFillsTwoColumnsWithThumbnailsAndTitleCasedLabels() throws Exception {
        RecyclerView list = openListOfOneVideo();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The name love_song given to serveVideos must show as Love Song.
        assertEquals("Love Song", ((TextView) list.getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());
        final ImageView thumbnail = list.getChildAt(0).findViewById(R.id.homeimage);
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void feedErrorsShowTheirToastAndNoRows() throws Exception {
        // Each pair is a feed body and the toast expected for it. A null body means no server
        // runs, so the connection fails. An HTML body cannot be parsed. The third body lacks the
        // image field that the feed at the reopening test has, and is treated as busy. An empty
        // data array gives no toast and no rows.
        String[][] cases = {
                {null, "server not connected ,check after sometime."},
                {"<html>busy</html>", "server is busy.Try Again!!!"},
                {"{\"data\":[{\"label\":\"a\",\"url\":\"http://x/a.mp4\"}]}", "server is busy.Try Again!!!"},
                {"{\"data\":[]}", null},
        };
        for (String[] feed : cases) {
            // Cleared between cases so rows kept from an earlier case are not counted.
            FeedFixture.clearLoadedVideos();
            ShadowToast.reset();
            server = feed[0] == null ? null : FeedFixture.serveBody(feed[0]);
            RomanceVideo_QuadaVan_VideoListActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoListActivity.class).setup().get();
            // With no toast expected, waiting for one would never end. Instead the test waits for
            // the one feed answer and drains the main looper, so a toast would already have been
            // posted before the null check.
            if (feed[1] != null) {
                waitFor(() -> ShadowToast.getLatestToast() != null);
            } else {
                FeedFixture.awaitAnswers(1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(feed[1], ShadowToast.getTextOfLatestToast());
            assertEquals(0, activity.videoAdapter.getItemCount());
            // Each round replaces the server, so the old one is stopped here. The field is nulled
            // afterwards so the @After method does not stop the last one a second time.
            stopServer();
        }
        server = null;
    }

    @Test
    public void reopeningTheListShowsEachVideoOnce() throws Exception {
        FeedFixture.clearLoadedVideos();
        server = FeedFixture.serveBody("{\"data\":[{\"label\":\"a\",\"url\":\"http://localhost:1/a.mp4\",\"image\":\"http://localhost:1/a.png\"}]}");
        // The same feed is loaded on two visits, and awaitAnswers counts answers across them (1,
        // then 2). The static titles list must still hold one entry, so the second load does not
        // append again.
        for (int visit = 1; visit <= 2; visit++) {
            Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoListActivity.class).setup();
            FeedFixture.awaitAnswers(visit);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, RomanceVideo_QuadaVan_VideoListActivity.titles.size());
    }

    @Test
    public void thumbnailOpensThePreviewWithUrlAndLabel() throws Exception {
        openListOfOneVideo().getChildAt(0).findViewById(R.id.homeimage).performClick();
        Intent preview = nextStarted();
        assertEquals(RomanceVideo_QuadaVan_VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://localhost:" + FeedFixture.port() + "/love_song.mp4", preview.getStringExtra("url"));
        assertEquals("Love Song", preview.getStringExtra("label"));
    }

    @Test
    public void downloadSavesTheVideoInTheAppFolder() throws Exception {
        openListOfOneVideo().getChildAt(0).findViewById(R.id.downloadvideo).performClick();
        waitForSavedVideo(saved("Romance Video"));
        assertEquals("video love_song", new String(Files.readAllBytes(saved("Romance Video").toPath())));
    }

    @Test
    public void favouriteSavesTheVideoInTheFavouriteFolder() throws Exception {
        openListOfOneVideo().getChildAt(0).findViewById(R.id.fav_video).performClick();
        waitForSavedVideo(saved("Favourite"));
    }

    @Test
    public void rowsShowTheFeedsVideosInItsOrder() throws Exception {
        server = FeedFixture.serveVideos(served.getRoot(), "a", "b", "c");
        FeedFixture.clearLoadedVideos();
        final RecyclerView list = Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoListActivity.class).setup().get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 3);
        for (int row = 0; row < 3; row++) {
            assertEquals("ABC".substring(row, row + 1), ((TextView) list.getChildAt(row).findViewById(R.id.txt_video_name)).getText().toString());
        }
    }

    @Test
    public void failedDownloadsLeaveNoFile() throws Exception {
        RecyclerView list = openListOfOneVideo();
        // The feed row is already shown, but its video is now gone from the served folder, so both
        // saves below must fail.
        assertTrue(new File(served.getRoot(), "love_song.mp4").delete());
        for (int button : new int[]{R.id.downloadvideo, R.id.fav_video}) {
            list.getChildAt(0).findViewById(button).performClick();
            // Each click shows a dialog, and its closing marks the end of that attempt.
            final Dialog bar = ShadowDialog.getLatestDialog();
            waitFor(() -> !bar.isShowing());
        }
        assertFalse(saved("Romance Video").exists());
        assertFalse(saved("Favourite").exists());
    }

    @Test
    public void shareWaitsForADownloadSlowerThanTheBar() throws Exception {
        RecyclerView list = openListOfOneVideo();
        // The list is already filled, so the feed server can be replaced by one whose body is the
        // video text. The shared FeedFixture check then runs the share against the saved file.
        server.stop(0);
        server = FeedFixture.serveBody("video love_song");
        FeedFixture.assertShareWaitsForTheDownload(list.getChildAt(0).findViewById(R.id.sharevideo), saved("Romance Video"));
    }

    @Test
    public void shareSendsTheSavedVideoWhenTheBarFills() throws Exception {
        openListOfOneVideo().getChildAt(0).findViewById(R.id.sharevideo).performClick();
        waitForSavedVideo(saved("Romance Video"));
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, bar.getMax());
        // Progress is added only after the file is complete, so the chooser read next follows the
        // bar filling and not just the save.
        bar.incrementProgressBy(96);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(saved("Romance Video")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // No target package, unlike the app-specific buttons on the preview screen.
        assertNull(send.getPackage());
    }

    @Test
    public void backButtonAndSystemBackOpenTheStartScreen() throws Exception {
        // Round 0 uses the on-screen back button and round 1 the system back. Each must open the
        // start screen and finish the list.
        for (int press = 0; press < 2; press++) {
            RomanceVideo_QuadaVan_VideoListActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoListActivity.class).setup().get();
            if (press == 0) {
                activity.findViewById(R.id.btn_back).performClick();
            } else {
                activity.onBackPressed();
            }
            assertEquals(RomanceVideo_QuadaVan_StartActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
