/* Stand-in for the Google Mobile Ads SDK's interstitial ad: no real ad network. Loading marks it loaded; showing it closes it at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    private String adUnitId;
    private boolean loaded;
    private b_2 listener;

    public i(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(d_2 request) {
        loaded = true;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad, then tells the listener on the main thread that the user closed it. */
    public void b() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
