/*
 * Gathers the app's shared network and ad state as static fields and helpers. Feed URLs are built
 * once from serverUrl when the class loads. loadAd builds a banner and an interstitial for a
 * screen and stores them in bannerAd and interstitialAd, so at most one of each exists at a time.
 * loadAppList fetches and parses the more-apps JSON on a background thread, then swaps the result
 * into appList on the main thread and tells the grid's adapter. isAdEnabled is true only when
 * adsEnabled is on and a network is connected.
 */
package viewhelper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quadavan.romance.video_tik_tok.Class.TextFetcher;
import com.quadavan.romance.video_tik_tok.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * The feeds' addresses, the more-apps list, and the ads the screens show.
 */
public class AdHelper {
    /**
     * Base URL of the video and app-list feeds: the feed server on this machine (stubs/feed), or
     * the one named by the system property feed.url.
     */
    public static String serverUrl = System.getProperty("feed.url", "http://localhost:8080/");
    public static String videoListUrl = serverUrl + "videos.json";
    public static String apiUrl = videoListUrl;
    public static String appListUrl = serverUrl + "apps.json";

    public static String adKey = AdConfig.bannerAdUnitId;
    /**
     * loadAd checks only this flag, while isAdEnabled also requires a connection.
     */
    public static boolean adsEnabled = true;

    /**
     * Both the more-apps grid and loadAppList work on this one list, so it is cleared and refilled
     * in place rather than replaced.
     */
    public static ArrayList<GridItem> appList = new ArrayList<>();

    public static InterstitialAd interstitialAd;
    public static AdView bannerAd;

    /**
     * False when there is no active network, for example while offline; otherwise it depends on
     * whether that network reports itself connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isAdEnabled(Context context) {
        return adsEnabled && isOnline(context);
    }

    /**
     * Puts a banner into the screen's adView container and loads an interstitial, shown as soon as
     * it is loaded. Does nothing while ads are off.
     */
    public static void loadAd(Activity activity) {
        if (!adsEnabled) {
            return;
        }
        // The banner and the interstitial share this one request.
        AdRequest adRequest = new AdRequest.Builder().build();
        RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.adView);
        bannerAd = new AdView(activity);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        // useAltIds is read on every call, so flipping it affects the next screen that loads ads.
        bannerAd.setAdUnitId(AdConfig.useAltIds ? AdConfig.altBannerAdUnitId : AdConfig.bannerAdUnitId);
        // The container is made visible only here, so it keeps its layout visibility when ads are
        // off.
        container.setVisibility(View.VISIBLE);
        container.addView(bannerAd);
        bannerAd.loadAd(adRequest);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdConfig.useAltIds ? AdConfig.altInterstitialAdUnitId : AdConfig.interstitialAdUnitId);
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Fetches the app list in the background, {"apps":[{"title","package","icon"}]} with icon
     * URLs absolute or relative to the list, then replaces appList and refreshes the grid.
     */
    public static void loadAppList(final BaseAdapter gridAdapter) {
        new AsyncTask<Void, Void, ArrayList<GridItem>>() {
            @Override
            protected ArrayList<GridItem> doInBackground(Void... voids) {
                // A null from the fetch means the request failed; returning null leaves the
                // current appList as it is.
                String data = new TextFetcher().fetchText(appListUrl);
                if (data == null) {
                    return null;
                }
                ArrayList<GridItem> items = new ArrayList<>();
                try {
                    JSONArray apps = new JSONObject(data).getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        String icon = new URL(new URL(appListUrl), app.getString("icon")).toString();
                        items.add(new GridItem(app.getString("title"), app.getString("package"), icon));
                    }
                } catch (JSONException | MalformedURLException e) {
                    return null;
                }
                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<GridItem> items) {
                // This runs on the main thread, so the list and the adapter change together.
                if (items != null) {
                    appList.clear();
                    appList.addAll(items);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
