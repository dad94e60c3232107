/*
 * Shows two fragment pages in a ViewPager under two custom tab buttons and keeps the tabs' colors
 * in step with the page. Tapping a tab calls setCurrentItem, and every page change, by tap or by
 * swipe, reaches onPageSelected, which recolors both tabs, so the pager is the single source of
 * which tab looks active. bindViews attaches the pager adapter before looking up the tabs;
 * onCreate then wires the tab and back listeners, loads a banner only when ads are enabled and the
 * device is online, and registers the page listener. Back, from the button or the system key,
 * finishes this screen and opens the start screen.
 */
package com.quadavan.romance.video_tik_tok;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quadavan.romance.video_tik_tok.fragment.FavouriteFragment;
import com.quadavan.romance.video_tik_tok.fragment.UnFavouriteFragment;

import java.util.ArrayList;
import java.util.List;

import viewhelper.AdConfig;
import viewhelper.AdHelper;

public class RomanceVideo_QuadaVan_MyCreationActivity extends AppCompatActivity implements View.OnClickListener
{
    LinearLayout backButton;

    private LinearLayout tabLeft;
    private LinearLayout tabRight;
    private TextView tabLeftText;
    private TextView tabRightText;
    private ViewPager viewPager;
    /**
     * Stays null unless ads are enabled and the device is online, the only case in which
     * loadBannerAd is called.
     */
    AdRequest adRequest = null;

    private void setupViewPager(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes page positions: this fragment is page 0 (left tab)
        // and the next is page 1 (right tab), the indices onClick and updateTabColors use.
        adapter.addFragment(new UnFavouriteFragment(), "MY PHOTOS ");
        adapter.addFragment(new FavouriteFragment(), "FAVOURITE");
        pager.setAdapter(adapter);
    }

    private void updateTabColors(int tabIndex) {
        // mutate() gives this view its own drawable state, so recoloring does not change other
        // views built from the same drawable resource; the cast requires the background's current
        // drawable to be a GradientDrawable, otherwise it throws ClassCastException.
        GradientDrawable leftShape = (GradientDrawable) tabLeft.getBackground().mutate().getCurrent();
        GradientDrawable rightShape = (GradientDrawable) tabRight.getBackground().mutate().getCurrent();

        // Index 0 fills the left tab with the highlight color and white text and turns the right
        // tab white with black text; 1 does the reverse; any other index leaves both tabs
        // unchanged.
        switch (tabIndex) {
            case 0:
                leftShape.setColor(Color.parseColor("#A172FC"));
                rightShape.setColor(Color.parseColor("#ffffff"));

                tabLeftText.setTextColor(Color.parseColor("#ffffff"));
                tabRightText.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:
                leftShape.setColor(Color.parseColor("#ffffff"));
                rightShape.setColor(Color.parseColor("#A172FC"));

                tabLeftText.setTextColor(Color.parseColor("#000000"));
                tabRightText.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }
    }

    private void setTabListeners() {
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    private void bindViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager gets its adapter as soon as it is found, before any tab view is looked up.
        setupViewPager(viewPager);

        this.tabLeft = (LinearLayout) findViewById(R.id.llTabLeft);
        this.tabRight = (LinearLayout) findViewById(R.id.llTabRight);

        this.tabLeftText = (TextView) findViewById(R.id.tvLeft);
        this.tabRightText = (TextView) findViewById(R.id.tvRight);

        this.backButton = (LinearLayout) findViewById(R.id.btn_back);
    }

    public void loadBannerAd() {
        try {
            // The container is made visible only when a banner is loaded; the banner is created in
            // code and added as its child, and any exception is printed so the screen still opens.
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
            adContainer.setVisibility(View.VISIBLE);

            AdView bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            // AdConfig.useAltIds picks which of two configured banner unit ids the request uses.
            bannerAd.setAdUnitId(AdConfig.useAltIds ? AdConfig.altBannerAdUnitId : AdConfig.bannerAdUnitId);
            adContainer.addView(bannerAd);
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RomanceVideo_QuadaVan_MyCreationActivity.this, RomanceVideo_QuadaVan_StartActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Holds fragments in the order added and serves each stored instance by position; the number
     * of pages equals the number of addFragment calls.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Only positions 0 to getCount() - 1 are valid; another position throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Only switches the page; the recoloring follows through onPageSelected, so tab colors are
        // never set directly here.
        switch (v.getId()) {
            case R.id.llTabLeft:
                viewPager.setCurrentItem(0);
                break;
            case R.id.llTabRight:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_quadavan_activity_my_creation);

        bindViews();
        setTabListeners();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RomanceVideo_QuadaVan_MyCreationActivity.this, RomanceVideo_QuadaVan_StartActivity.class);
                finish();
                startActivity(intent);
            }
        });

        // banner ad
        if (AdHelper.adsEnabled && AdHelper.isOnline(this)) {
            // A failure building the request is ignored; loadBannerAd then runs and catches its
            // own exceptions.
            try {
                adRequest = new AdRequest.Builder().build();
            } catch (Exception e) {
            }
            loadBannerAd();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only this callback acts; scroll progress and scroll state are ignored, so colors
                // change once per settled selection.
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
