package viewhelper;

import com.google.android.gms.ads.i;

/**
 * Ad unit ids, and the interstitial the start screen caches between its instances.
 */
public class AdConfig {
    public static i interstitialAd;
    /** Chooses the alternative pair of unit ids. */
    public static boolean useAltIds = false;

    public static String bannerAdUnitId = "banner";
    public static String altBannerAdUnitId = "banner-alt";
    public static String interstitialAdUnitId = "interstitial";
    public static String altInterstitialAdUnitId = "interstitial-alt";
}
