/* Stand-in for the Google Mobile Ads SDK's ad size: no real ad network. g = a full-width banner. */
package com.google.android.gms.ads;

public class e_2 {
    public static final e_2 g = new e_2(50);

    final int heightDp;

    e_2(int heightDp) {
        this.heightDp = heightDp;
    }
}
