/* Stand-in for the Google Mobile Ads SDK's ad listener: no real ad network. c() = the ad was closed. */
package com.google.android.gms.ads;

public abstract class b_2 {
    public void c() {
    }
}
