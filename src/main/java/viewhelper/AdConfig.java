/*
 * Holds the ad unit ids as four static strings, a flag that picks between the normal and
 * alternative pair, and one interstitial slot that the start screen reuses across its instances.
 */
package viewhelper;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad unit ids, and the interstitial the start screen caches between its instances.
 */
public class AdConfig {
    public static InterstitialAd interstitialAd;
    /** Chooses the alternative pair of unit ids. */
    public static boolean useAltIds = false;

    /**
     * Both screens read the unit ids when they build an ad, so a change here only affects ads
     * created afterwards.
     */
    public static String bannerAdUnitId = "banner";
    public static String altBannerAdUnitId = "banner-alt";
    public static String interstitialAdUnitId = "interstitial";
    public static String altInterstitialAdUnitId = "interstitial-alt";
}
