/*
 * Robolectric tests of the ad behaviour across the screens. They check that the video screens
 * build a banner inside their adView container and an interstitial, and drop both when destroyed.
 * They check that the start screen caches one interstitial in AdConfig and consumes it on a button
 * tap before it moves on. They also check that with ads off, or with no network, no ad is built
 * and navigation still works. Because AdHelper and AdConfig hold static state, every test starts
 * and ends with ads on and nothing cached.
 */
package com.quadavan.romance.video_tik_tok;

import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import viewhelper.AdConfig;
import viewhelper.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Running the reset both before and after each test keeps a test that turned ads off, or left
     * an interstitial cached, from affecting the next one.
     */
    @Before
    @After
    public void adsOnAndNoneCached() {
        AdHelper.adsEnabled = true;
        AdConfig.interstitialAd = null;
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AdHelper.isOnline return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        // Both extras are set because the preview screens read a url or a path from their intent;
        // port 1 points at a server that is never running.
        Intent intent = new Intent().putExtra("url", "http://localhost:1/clip.mp4").putExtra("path", "/clip.mp4");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void videoScreensLoadTheirAdsAndClearThemOnDestroy() {
        Class<?>[] screens = {RomanceVideo_QuadaVan_VideoListActivity.class, RomanceVideo_QuadaVan_VideoPreviewActivity.class, RomanceVideo_QuadaVan_CreationPreview.class};
        for (Class<?> screen : screens) {
            ActivityController<? extends Activity> controller = open(screen.asSubclass(Activity.class));
            View container = controller.get().findViewById(R.id.adView);
            assertEquals(View.VISIBLE, container.getVisibility());
            // The static banner must be the child of this screen's own container.
            assertSame(container, AdHelper.bannerAd.getParent());
            assertNotNull(AdHelper.interstitialAd);
            // After the screen is destroyed, both static ad fields must be null again.
            controller.destroy();
            assertNull(AdHelper.bannerAd);
            assertNull(AdHelper.interstitialAd);
        }
    }

    @Test
    public void myCreationShowsTheBannerInItsAdView() {
        ViewGroup container = open(RomanceVideo_QuadaVan_MyCreationActivity.class).get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The banner is the first child of the container.
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startAndAlbumWaitForTheCachedInterstitialToClose() throws Exception {
        // The two arrays are parallel: button i is expected to open screens[i].
        int[] buttons = {R.id.btn_start, R.id.btn_album};
        Class<?>[] screens = {RomanceVideo_QuadaVan_VideoListActivity.class, RomanceVideo_QuadaVan_MyCreationActivity.class};
        for (int i = 0; i < 2; i++) {
            RomanceVideo_QuadaVan_StartActivity start = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
            assertNotNull(AdConfig.interstitialAd);
            // A second start screen must reuse the same cached interstitial rather than build a
            // new one.
            assertSame(AdConfig.interstitialAd, Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get().interstitialAd);
            start.findViewById(buttons[i]).performClick();
            // Tapping the button consumes the cached ad.
            assertNull(AdConfig.interstitialAd);
            // No screen starts until the main looper runs.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void adsOffOrOfflineBuildNoAdAndTheScreensStillWork() {
        for (int offline = 0; offline < 2; offline++) {
            // Pass 0 turns ads off; pass 1 keeps them on but removes the network, so both paths to
            // "no ads" are covered.
            AdHelper.adsEnabled = offline == 1;
            if (offline == 1) {
                goOffline();
            }
            RomanceVideo_QuadaVan_StartActivity start = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
            // The start screen caches nothing in either case.
            assertNull(AdConfig.interstitialAd);
            start.findViewById(R.id.btn_start).performClick();
            assertEquals(RomanceVideo_QuadaVan_VideoListActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            Class<?>[] screens = {RomanceVideo_QuadaVan_VideoListActivity.class, RomanceVideo_QuadaVan_VideoPreviewActivity.class, RomanceVideo_QuadaVan_CreationPreview.class, RomanceVideo_QuadaVan_MyCreationActivity.class};
            for (Class<?> screen : screens) {
                ActivityController<? extends Activity> controller = open(screen.asSubclass(Activity.class));
                // The container stays GONE because nothing made it visible.
                assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
                assertNull(AdHelper.bannerAd);
                assertNull(AdHelper.interstitialAd);
                controller.destroy();
            }
        }
    }
}
