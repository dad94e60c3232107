/*
 * Entry screen with an auto-rotating image banner, a grid of app entries from AdHelper.appList
 * that open a store page, and share, album and start buttons. Album and start store their
 * destination in nextIntent and call showAdThenNavigate, which shows the interstitial if it is
 * loaded and opens the destination when it closes, or opens it right away otherwise. The
 * interstitial is cached in AdConfig.interstitialAd, so loadInterstitialAd reuses an ad an earlier
 * instance created and only builds a new one once the cache is cleared. A Timer advances the
 * banner every four seconds on the UI thread and is cancelled in onDestroy; back opens an exit
 * screen.
 */
package com.quadavan.romance.video_tik_tok;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quadavan.romance.video_tik_tok.adapter.ImageSliderAdapter;

import java.util.Timer;
import java.util.TimerTask;

import viewhelper.AdConfig;
import viewhelper.AdHelper;
import viewhelper.GridItem;
import viewhelper.RomanceVideo_SilverMedia_ExitActivity;

public class RomanceVideo_QuadaVan_StartActivity extends AppCompatActivity
{
    /**
     * Created blank in onCreate and replaced by loadInterstitialAd with the cached or a newly
     * loaded ad; showAdThenNavigate reads it.
     */
    InterstitialAd interstitialAd;
    /**
     * Null unless ads are enabled and the device is online; loadInterstitialAd does nothing while
     * it is null.
     */
    AdRequest adRequest = null;

    Button startButton, albumButton, shareButton;
    ViewPager bannerPager;
    Timer bannerTimer;
    /**
     * Set by the album or start button just before showAdThenNavigate; openNextScreen starts
     * whatever it holds.
     */
    Intent nextIntent;
    private GridView gridView;

    /**
     * The array's length sets where the auto-scroll wraps: with these 3 images the pager goes to
     * pages 1 and 2, then back to 0.
     */
    public static int[] bannerImages = new int[]
            {
                    R.drawable.romancevideo_quadavan_banner_1,
                    R.drawable.romancevideo_quadavan_banner_2,
                    R.drawable.romancevideo_quadavan_banner_3,
            };

    public class GridAdapter extends BaseAdapter
    {
        private Context context;
        public GridAdapter(Context c) { this.context = c; }
        /**
         * The count follows AdHelper.appList's size at each call, and getView reads the same list
         * by position.
         */
        public int getCount() { return AdHelper.appList.size(); }
        public Object getItem(int i) { return null; }
        public long getItemId(int i) { return 0; }

        public View getView(int i, View view, ViewGroup viewGroup)
        {
            LayoutInflater li = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final GridItem item = AdHelper.appList.get(i);

            View itemView = li.inflate(R.layout.romancevideo_quadavan_helper_adaper_gridview, null);

            TextView titleView = (TextView) itemView.findViewById(R.id.txt_title);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv);

            // The package name rides on the view's tag, so the click listener reads it from the
            // clicked view and builds the store intent from it; an exception from startActivity is
            // caught.
            itemView.setTag(item.getPackageName());
            itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + v.getTag()));
                        startActivity(i);
                    } catch (Exception e) { e.getStackTrace(); }
                }
            });

            titleView.setText(item.getTitle());
            // Picasso loads the icon from its URL asynchronously into iconView.
            Picasso.with(context).load(item.getIconUrl()).into(iconView);
            return itemView;
        }
    }

    /**
     * Static, so it works from any Context; it shares a fixed store address as plain text with the
     * app name as subject.
     */
    private static void shareApp(Context context)
    {
        String appName = context.getString(R.string.app_name);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, appName);
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.quadavan.romance.video_tik_tok");
        context.startActivity(Intent.createChooser(i, context.getString(R.string.share_with)));
    }

    public void loadInterstitialAd() {
        try
        {
            // If AdConfig already holds an ad it is reused without reloading; otherwise a new one
            // is created, loaded with adRequest and cached in AdConfig for later instances.
            if (adRequest != null) {
                interstitialAd = AdConfig.interstitialAd;
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(AdConfig.useAltIds ? AdConfig.altInterstitialAdUnitId : AdConfig.interstitialAdUnitId);
                    interstitialAd.loadAd(adRequest);
                    AdConfig.interstitialAd = interstitialAd;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showAdThenNavigate() {
        try {
            // A loaded ad is shown and navigation waits for onAdClosed; the cache is cleared so
            // the next loadInterstitialAd builds a fresh ad instead of reusing this shown one.
            if ((interstitialAd.isLoaded()) && (interstitialAd != null)) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        openNextScreen();
                    }
                });
                AdConfig.interstitialAd = null;
                return;
            }

            // No loaded ad means navigating at once, without waiting.
            openNextScreen();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openNextScreen()
    {
        // nextIntent must be set before this runs; both buttons assign it immediately before
        // calling showAdThenNavigate.
        startActivity(nextIntent);
    }

    public void bindViews()
    {
        this.startButton = (Button) findViewById(R.id.btn_start);
        this.shareButton = (Button) findViewById(R.id.btn_share);
        this.albumButton = (Button) findViewById(R.id.btn_album);
        this.bannerPager = (ViewPager) findViewById(R.id.viewPage);
    }

    @Override
    public void onBackPressed() {
        // Opens the exit screen and closes this one instead of just returning to the previous
        // screen.
        Intent exitIntent = new Intent(this, RomanceVideo_SilverMedia_ExitActivity.class);
        startActivity(exitIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner timer's thread would otherwise outlive this screen.
        bannerTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_quadavan_activity_start);
        bindViews();

        // banner pager
        ImageSliderAdapter adapter = new ImageSliderAdapter(this, bannerImages);
        this.bannerPager.setAdapter(adapter);

        // banner auto scroll
        bannerTimer = new Timer();
        // First tick after 2000 ms, then every 4000 ms; each tick posts its work to the UI thread,
        // since the ViewPager must be changed on the main thread.
        bannerTimer.scheduleAtFixedRate(new BannerTimerTask(), 2000, 4000);

        try {
            // A blank placeholder; loadInterstitialAd replaces it when a request has been built.
            this.interstitialAd = new InterstitialAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AdHelper.adsEnabled && AdHelper.isOnline(this)) {
            try {
                adRequest = new AdRequest.Builder().build();
            } catch (Exception e) {

            }
            loadInterstitialAd();
        }

        gridView = (GridView) findViewById(R.id.grid_view);
        final GridAdapter gridAdapter = new GridAdapter(this);
        gridView.setAdapter(gridAdapter);
        // The adapter AdHelper.loadAppList receives is the one whose getCount reads
        // AdHelper.appList.
        AdHelper.loadAppList(gridAdapter);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(RomanceVideo_QuadaVan_StartActivity.this);
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows showAdThenNavigate, so this screen closes whether the ad is
                // shown or the next screen opens at once.
                nextIntent = new Intent(RomanceVideo_QuadaVan_StartActivity.this, RomanceVideo_QuadaVan_MyCreationActivity.class);
                showAdThenNavigate();
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(RomanceVideo_QuadaVan_StartActivity.this, RomanceVideo_QuadaVan_VideoListActivity.class);
                showAdThenNavigate();
                finish();
            }
        });
    }

    private class BannerTimerTask extends TimerTask {
        BannerTimerTask() {
        }

        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // With 3 images: page 0 goes to 1, page 1 goes to 2, and page 2, not below 2,
                    // wraps to page 0.
                    if (bannerPager.getCurrentItem() < bannerImages.length - 1) {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        return;
                    }

                    bannerPager.setCurrentItem(0);
                }
            });
        }
    }
}
