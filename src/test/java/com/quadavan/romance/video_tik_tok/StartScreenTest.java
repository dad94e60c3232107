package com.quadavan.romance.video_tik_tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

import feed.FeedServer;
import viewhelper.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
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
        for (int i = 0; i < 50 && banner.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(banner.getDrawable());
    }

    @Test
    public void moreAppsGridShowsTheAppListAndOpensTheStore() throws Exception {
        AdHelper.appList.clear();
        Files.copy(new File("src/main/res/drawable-nodpi/romancevideo_quadavan_banner_2.png").toPath(), served.newFile("icon.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(served.newFile("apps.json").toPath(), ("{\"apps\":[{\"title\":\"Love Frames\",\"package\":\"com.example.frames\",\"icon\":\"icon.png\"},"
                + "{\"title\":\"Heart Stickers\",\"package\":\"com.example.stickers\",\"icon\":\"http://localhost:" + FeedFixture.port() + "/icon.png\"}]}").getBytes(StandardCharsets.UTF_8));
        HttpServer server = FeedServer.start(served.getRoot(), FeedFixture.port());
        try {
            RomanceVideo_QuadaVan_StartActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
            final GridView grid = activity.findViewById(R.id.grid_view);
            waitFor(() -> grid.getChildCount() == 2
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv)).getDrawable() != null
                    && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable() != null);
            assertEquals("Heart Stickers", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
            grid.getChildAt(1).performClick();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.stickers", store.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
