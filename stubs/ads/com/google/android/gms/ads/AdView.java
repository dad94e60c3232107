/* Stand-in for the Google Mobile Ads SDK's banner view: no real ad network; a loaded banner shows as a plain labelled block. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, while the SDK's AdView is a view group that fetches ads over the network; this
 * one never requests anything.
 */
public class AdView extends TextView {
    private AdSize size;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the banner: shows a grey block labelled with the unit id. */
    public void loadAd(AdRequest request) {
        setMinimumHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("Ad: " + adUnitId);
    }

    public void destroy() {
        setText(null);
    }
}
