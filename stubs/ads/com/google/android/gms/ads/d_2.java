/* Stand-in for the Google Mobile Ads SDK's ad request and its builder: no real ad network. */
package com.google.android.gms.ads;

public class d_2 {
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
