/*
 * Robolectric tests of the start screen: its buttons, the banner slider with its timed advance,
 * the more-apps grid, the share chooser, the exit flow and the app font. The grid test serves a
 * temporary folder over a local HTTP server on FeedFixture.port(). That folder holds an apps.json
 * list and an icon, and the test checks the grid cells against it and the store intent a cell
 * opens. Intents an activity starts are read back with FeedFixture.nextStarted. The exit test then
 * builds the exit activity from the intent the start screen sent.
 */
package com.quadavan.romance.video_tik_tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.romance.video_tik_tok.Class.Custom_txtView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import feed.FeedServer;
import viewhelper.AdHelper;
import viewhelper.RomanceVideo_SilverMedia_ExitActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Each test gets a fresh folder, removed afterwards; the more-apps test uses it as the
     * server's document root.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    @Test
    public void launcherShowsButtonsSliderAndGrid() throws Exception {
        RomanceVideo_QuadaVan_StartActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
        assertEquals("Start", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("Album", ((Button) activity.findViewById(R.id.btn_album)).getText().toString());
        assertEquals("Share", ((Button) activity.findViewById(R.id.btn_share)).getText().toString());
        assertNotNull(activity.findViewById(R.id.grid_view));
        ViewPager slider = activity.findViewById(R.id.viewPage);
        assertEquals(3, slider.getAdapter().getCount());
        ImageView banner = slider.getChildAt(0).findViewById(R.id.img_slider);
        // Up to 50 rounds of 50 ms real sleep plus 100 ms of main-looper time, so the loop waits
        // about 2.5 s of real time at most. The image arrives off the main thread and is only
        // posted once the looper runs.
        for (int i = 0; i < 50 && banner.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(banner.getDrawable());
    }

    @Test
    public void moreAppsGridShowsTheAppListAndOpensTheStore() throws Exception {
        // appList is static, so it is emptied first to keep apps left by an earlier test out of
        // this one.
        AdHelper.appList.clear();
        // The relative source path only resolves when the tests run from the module folder. The
        // first app names its icon relatively and the second by absolute URL, so both forms must
        // load before the wait below ends.
        Files.copy(new File("src/main/res/drawable-nodpi/romancevideo_quadavan_banner_2.png").toPath(), served.newFile("icon.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(served.newFile("apps.json").toPath(), ("{\"apps\":[{\"title\":\"Love Frames\",\"package\":\"com.example.frames\",\"icon\":\"icon.png\"},"
                + "{\"title\":\"Heart Stickers\",\"package\":\"com.example.stickers\",\"icon\":\"http://localhost:" + FeedFixture.port() + "/icon.png\"}]}").getBytes(StandardCharsets.UTF_8));
        // The server is stopped in the finally block, so the port is freed even when an assertion
        // fails.
        HttpServer server = FeedServer.start(served.getRoot(), FeedFixture.port());
        try {
            RomanceVideo_QuadaVan_StartActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
            final GridView grid = activity.findViewById(R.id.grid_view);
            waitFor(() -> grid.getChildCount() == 2
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv)).getDrawable() != null
                    && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable() != null);
            assertEquals("Heart Stickers", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
            // The second cell's package com.example.stickers must come back inside a market
            // details URI.
            grid.getChildAt(1).performClick();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.stickers", store.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bannerSliderAdvancesAndWrapsAfterTheLastImage() throws Exception {
        // This activity is destroyed at once, and its slider must still show page 0 after the
        // others have moved. That shows the slider's timer stops with the activity.
        ActivityController<RomanceVideo_QuadaVan_StartActivity> closed = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup();
        ViewPager closedSlider = closed.get().findViewById(R.id.viewPage);
        closed.destroy();
        final ViewPager first = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get().findViewById(R.id.viewPage);
        final ViewPager last = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get().findViewById(R.id.viewPage);
        // With three pages, moving to page 2 sets up the wrap: the next advance must go to 0,
        // while the untouched slider goes from 0 to 1.
        last.setCurrentItem(2);
        // Both sliders are checked in one condition, so one timer period must move each of them.
        waitFor(() -> first.getCurrentItem() == 1 && last.getCurrentItem() == 0);
        assertEquals(0, closedSlider.getCurrentItem());
    }

    @Test
    public void shareSendsTheStoreLinkWithTheAppNameAsSubject() throws Exception {
        Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get().findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Romance Video", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.quadavan.romance.video_tik_tok", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksToExitYesClosesAndNoReturns() throws Exception {
        RomanceVideo_QuadaVan_StartActivity start = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
        // Back does not close the app directly: it finishes the start screen and opens the exit
        // activity.
        start.onBackPressed();
        assertTrue(start.isFinishing());
        Intent exit = nextStarted();
        assertEquals(RomanceVideo_SilverMedia_ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Each button gets a fresh exit screen built from the same intent. For btn_no the start
        // screen must be started again. For btn_yes nothing started may be the start screen, and
        // no started activity at all also passes.
        for (int id : new int[]{R.id.btn_yes, R.id.btn_no}) {
            RomanceVideo_SilverMedia_ExitActivity screen = Robolectric.buildActivity(RomanceVideo_SilverMedia_ExitActivity.class, exit).setup().get();
            screen.findViewById(id).performClick();
            assertTrue(screen.isFinishing());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(id == R.id.btn_no, next != null && next.getComponent().getClassName().equals(RomanceVideo_QuadaVan_StartActivity.class.getName()));
        }
    }

    @Test
    public void textLabelsFromLayoutsUseTheAppFont() {
        RomanceVideo_QuadaVan_StartActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
        // The label is taken as the first child of the slider's parent, so this depends on the
        // layout's child order.
        TextView label = (TextView) ((ViewGroup) activity.findViewById(R.id.viewPage).getParent()).getChildAt(0);
        ShadowTypeface font = Shadow.extract(label.getTypeface());
        assertEquals("appfont.ttf", font.getFontDescription().getFamilyName());
        // A Custom_txtView made in code must not report appfont.ttf, which shows the font comes
        // through layout inflation and not from the one-argument constructor.
        ShadowTypeface plain = Shadow.extract(new Custom_txtView(activity).getTypeface());
        assertNotEquals("appfont.ttf", plain.getFontDescription().getFamilyName());
    }
}
