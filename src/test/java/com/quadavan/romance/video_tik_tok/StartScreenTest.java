package com.quadavan.romance.video_tik_tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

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
}
