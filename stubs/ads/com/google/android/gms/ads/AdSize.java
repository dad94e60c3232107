/* Stand-in for the Google Mobile Ads SDK's ad size: no real ad network. */
package com.google.android.gms.ads;

public class AdSize {
    /** A full-width banner. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
