/* Stand-in for the Google Mobile Ads SDK's ad listener: no real ad network. */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's AdListener also has other callbacks, such as onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
