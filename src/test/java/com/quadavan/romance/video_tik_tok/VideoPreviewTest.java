/*
 * Robolectric tests of the video preview screen. Before each test the screen is reached the way a
 * user reaches it: a one-video feed is served, the list is opened, the row's thumbnail is clicked,
 * and the started intent builds the preview, so the url and label extras are the list's own. Tests
 * cover the playing URI and label, the horizontal list of feed videos, download and failed
 * download, sharing after the progress bar fills, and the back button. Every save lands in the
 * saved file, which tests delete between rounds so each wait sees a new download.
 */
package com.quadavan.romance.video_tik_tok;

import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;
    private RomanceVideo_QuadaVan_VideoPreviewActivity preview;
    /**
     * Preview downloads and shares share the list's Romance Video folder and file name.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Romance Video/love_song.mp4");

    /** Loads the list over a feed of one video and opens its preview from the row's thumbnail. */
    @Before
    public void openPreviewFromTheList() throws Exception {
        server = FeedFixture.serveVideos(served.getRoot(), "love_song");
        FeedFixture.openListOfOneVideo().getChildAt(0).findViewById(R.id.homeimage).performClick();
        preview = Robolectric.buildActivity(RomanceVideo_QuadaVan_VideoPreviewActivity.class, nextStarted()).setup().get();
    }

    @After
    public void stopServer() {
        // Called without a null check, because @Before always sets the server and tests that
        // replace it assign a new one.
        server.stop(0);
    }

    @Test
    public void playsTheVideoShowsItsLabelAndListsTheVideos() throws Exception {
        VideoView video = preview.findViewById(R.id.videoview);
        assertEquals("http://localhost:" + FeedFixture.port() + "/love_song.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Love Song", ((TextView) preview.findViewById(R.id.txt_video_name)).getText().toString());
        final RecyclerView others = preview.findViewById(R.id.video_list);
        // The horizontal list shows the feed's videos, here just the one, including the video
        // being played.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) others.getLayoutManager()).getOrientation());
        waitFor(() -> others.getChildCount() == 1);
        assertEquals("Love Song", ((TextView) others.getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());
    }

    @Test
    public void downloadButtonSavesTheVideo() throws Exception {
        preview.findViewById(R.id.btn_download).performClick();
        waitFor(() -> saved.length() == "video love_song".length());
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        // The served video is removed after the preview has opened, so only the download fails.
        assertTrue(new File(served.getRoot(), "love_song.mp4").delete());
        preview.findViewById(R.id.btn_download).performClick();
        final Dialog bar = ShadowDialog.getLatestDialog();
        waitFor(() -> !bar.isShowing());
        assertFalse(saved.exists());
    }

    @Test
    public void shareAndListShareWaitForADownloadSlowerThanTheBar() throws Exception {
        server.stop(0);
        server = FeedFixture.serveBody("video love_song");
        final RecyclerView others = preview.findViewById(R.id.video_list);
        waitFor(() -> others.getChildCount() == 1);
        // The top share button and the list row's share button are checked in turn against the
        // same file. The file is deleted after each, so the second check cannot pass on the
        // first's file.
        for (View share : new View[]{preview.findViewById(R.id.more_share), others.getChildAt(0).findViewById(R.id.sharevideo)}) {
            FeedFixture.assertShareWaitsForTheDownload(share, saved);
            assertTrue(saved.delete());
        }
    }

    @Test
    public void shareButtonsSendTheSavedVideoToTheirApps() throws Exception {
        // Buttons and packages pair by index. more_share carries a null package, meaning the send
        // intent targets no particular app.
        int[] buttons = {R.id.whats_app, R.id.facebook, R.id.insta, R.id.more_share};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            // Waits for the full 15-byte file, then adds 96 to the bar, so the chooser read next
            // is the one sent when the bar fills.
            waitFor(() -> saved.length() == "video love_song".length());
            ((ProgressDialog) ShadowDialog.getLatestDialog()).incrementProgressBy(96);
            Intent chooser = nextStarted();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/mp4", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Removed so the next round's length wait only passes on a new download.
            saved.delete();
        }
    }

    @Test
    public void backOpensTheVideoList() throws Exception {
        preview.findViewById(R.id.btn_back).performClick();
        assertEquals(RomanceVideo_QuadaVan_VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }
}
