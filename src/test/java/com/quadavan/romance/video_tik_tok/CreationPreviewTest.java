/*
 * Robolectric tests of the creation preview screen. It plays the file named by the "path" extra,
 * and it lists feed videos in a horizontal RecyclerView that fills from a background fetch on the
 * main thread. The tests also cover the share and download buttons on each row, toasts for feed
 * failures, the share intent, and the home and back navigation. Feeds are served on AdHelper's
 * port through FeedFixture, and FeedFixture.waitFor and nextStarted drive the looper while
 * background threads run in real time.
 */
package com.quadavan.romance.video_tik_tok;

import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CreationPreviewTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * The file does not need to exist; the tests only compare paths.
     */
    private final String path = new File(Environment.getExternalStorageDirectory(), "Romance Video/clip.mp4").getPath();

    private RomanceVideo_QuadaVan_CreationPreview open() {
        Intent intent = new Intent().putExtra("path", path);
        return Robolectric.buildActivity(RomanceVideo_QuadaVan_CreationPreview.class, intent).setup().get();
    }

    private static String started() throws InterruptedException {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void playsTheFileAndListsTheFeedVideos() throws Exception {
        // The feed lists one video named from love_song, served from the temporary folder.
        HttpServer server = FeedFixture.serveVideos(served.getRoot(), "love_song");
        try {
            RomanceVideo_QuadaVan_CreationPreview activity = open();
            assertEquals(path, shadowOf((VideoView) activity.findViewById(R.id.sharevideo)).getVideoPath());
            final RecyclerView videos = activity.findViewById(R.id.video_list);
            assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) videos.getLayoutManager()).getOrientation());
            waitFor(() -> videos.getChildCount() == 1);
            // The row shows the label the feed sends for love_song, expected here in title case
            // with a space.
            assertEquals("Love Song", ((TextView) videos.getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedVideosReachTheListOnlyOnTheMainThread() throws Exception {
        // Holding the answer lets the screen finish opening before the feed arrives.
        FeedFixture.hold = new CountDownLatch(1);
        HttpServer server = FeedFixture.serveBody("{\"data\":[{\"label\":\"a\",\"url\":\"http://localhost:1/a.mp4\",\"image\":\"http://localhost:1/a.png\"}]}");
        try {
            RomanceVideo_QuadaVan_CreationPreview activity = open();
            FeedFixture.hold.countDown();
            // awaitAnswers leaves the looper alone, so any update the background thread posts is
            // still waiting.
            FeedFixture.awaitAnswers(1);
            // Labels are still empty at this point, which shows the list is only filled from
            // main-thread work.
            assertEquals(0, activity.labels.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, activity.labels.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eachRowTaskKeepsItsOwnVideo() throws Exception {
        HttpServer server = FeedFixture.serveVideos(served.getRoot(), "a", "b");
        try {
            final RecyclerView videos = open().findViewById(R.id.video_list);
            waitFor(() -> videos.getChildCount() == 2);
            // Row 0's share starts a download and shows the progress bar. Row 1's download is then
            // tapped before that bar fills.
            videos.getChildAt(0).findViewById(R.id.sharevideo).performClick();
            ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
            videos.getChildAt(1).findViewById(R.id.downloadvideo).performClick();
            // Filling the first bar must send row 0's file, a.mp4, rather than the file of the row
            // tapped last.
            bar.incrementProgressBy(100);
            Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Romance Video/a.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedErrorsShowTheirToasts() throws Exception {
        // With no server on the port, the fetch fails and produces the connection-error toast.
        open();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Couldn't get json from server. Check LogCat for possible errors!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The JSON has no "data" array, so parsing fails and a different toast appears.
        HttpServer server = FeedFixture.serveBody("{\"videos\":[]}");
        try {
            open();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareSendsThePlayedFileWithItsType() throws Exception {
        open().findViewById(R.id.share).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream is Uri.parse of the raw path, not a file URI.
        assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeOpensTheStartScreenAndBackMyCreation() throws Exception {
        open().findViewById(R.id.home).performClick();
        assertEquals(RomanceVideo_QuadaVan_StartActivity.class.getName(), started());
        open().findViewById(R.id.btn_back).performClick();
        assertEquals(RomanceVideo_QuadaVan_MyCreationActivity.class.getName(), started());
        // System back goes to the same screen as the back button.
        open().onBackPressed();
        assertEquals(RomanceVideo_QuadaVan_MyCreationActivity.class.getName(), started());
    }
}
