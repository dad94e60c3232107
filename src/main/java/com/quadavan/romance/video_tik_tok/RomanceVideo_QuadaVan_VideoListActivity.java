/*
 * Shows a two-column grid of videos read from a JSON feed whose URL comes from AdHelper. onCreate
 * binds the grid to an adapter over three static lists and starts VideoLoadTask. The task fetches
 * and parses the feed off the main thread into its own lists, then on the main thread replaces the
 * static lists' contents and notifies the adapter. Index i in each of the three lists belongs to
 * the same feed entry. The back button and the hardware back key both open the start activity and
 * finish this one, and onDestroy releases any ads held in AdHelper's static fields.
 */
package com.quadavan.romance.video_tik_tok;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadavan.romance.video_tik_tok.Class.TextFetcher;
import com.quadavan.romance.video_tik_tok.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewhelper.AdHelper;

public class RomanceVideo_QuadaVan_VideoListActivity extends AppCompatActivity {

    private static String apiUrl = AdHelper.videoListUrl;
    private RecyclerView videoList;
    /**
     * These lists are static, so they outlive the activity, and each finished load replaces their
     * contents.
     */
    static ArrayList<String> videoUrls = new ArrayList<>();
    static ArrayList<String> imageUrls = new ArrayList<>();
    static ArrayList<String> titles = new ArrayList<>();
    VideoListAdapter videoAdapter;
    LinearLayout backButton;

    /**
     * Uppercases the first letter of each run of ASCII letters and lowercases the rest, leaving
     * other characters alone; for example "hELLO wORLD-2x" becomes "Hello World-2X", because the
     * runs "hELLO", "wORLD" and "x" are rewritten and " ", "-" and "2" are copied as they are. The
     * replacement text holds only letters, so appendReplacement needs no escaping for $ or
     * backslash.
     */
    private String toTitleCase(String s) {

        StringBuffer tStr = new StringBuffer();
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        while (m.find()) {
            m.appendReplacement(tStr,
                    m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        // appendTail copies whatever follows the last match, so an empty or letter-free string
        // comes back unchanged.
        return m.appendTail(tStr).toString();
    }

    private void initViews() {
        videoList = findViewById(R.id.list);
        backButton = findViewById(R.id.btn_back);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(RomanceVideo_QuadaVan_VideoListActivity.this, RomanceVideo_QuadaVan_StartActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_quadavan_activity_video_list);

        initViews();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        videoList.setLayoutManager(gridLayoutManager);
        // The adapter is given the static list objects, and onPostExecute later refills those same
        // objects in place instead of assigning new lists.
        videoAdapter = new VideoListAdapter(this, videoUrls, imageUrls, titles);
        videoList.setAdapter(videoAdapter);
        // A new fetch starts on every creation, including after rotation; until it finishes, the
        // grid shows whatever an earlier load left in the static lists.
        new VideoLoadTask().execute();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RomanceVideo_QuadaVan_VideoListActivity.this, RomanceVideo_QuadaVan_StartActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Ads load only when AdHelper reports them enabled, and any exception from loading is
        // caught so the screen still opens.
        if(AdHelper.isAdEnabled(this)) {
            try {
                AdHelper.loadAd(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ads live in static fields, so they are set to null after being destroyed and later
        // null checks here then see no ad.
        if(AdHelper.interstitialAd!=null){
            AdHelper.interstitialAd.destroy();
            AdHelper.interstitialAd=null;
        }
        if(AdHelper.bannerAd!=null){
            AdHelper.bannerAd.destroy();
            AdHelper.bannerAd=null;
        }
        super.onDestroy();
    }

    private class VideoLoadTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread; onPostExecute moves them into the static lists.
        final ArrayList<String> loadedUrls = new ArrayList<>();
        final ArrayList<String> loadedImages = new ArrayList<>();
        final ArrayList<String> loadedTitles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null result is reported as no connection. A body that isn't valid JSON, or that
            // lacks "data", "label", "url" or "image", takes the JSONException path. Both toasts
            // go through runOnUiThread because this method runs off the main thread.
            String data = new TextFetcher().fetchText(apiUrl);

            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonLabel = jsonObject.getJSONArray("data");

                    // One row per entry, in the feed's order
                    for (int i = 0; i < jsonLabel.length(); i++) {
                        JSONObject jsonArr = jsonLabel.getJSONObject(i);
                        String label=jsonArr.getString("label");
                        String url=jsonArr.getString("url");
                        String image=jsonArr.getString("image");
                        loadedUrls.add(url);
                        loadedImages.add(image);
                        loadedTitles.add(toTitleCase(label));
                    }
                } catch (JSONException e) {
                    // Entries parsed before the failing one stay in the loaded lists and are still
                    // published.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"server is busy.Try Again!!!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"server not connected ,check after sometime.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and clears the lists even after a failed load, so a failed
            // fetch leaves the grid empty or holding only the entries parsed before the error.
            videoUrls.clear();
            imageUrls.clear();
            titles.clear();
            videoUrls.addAll(loadedUrls);
            imageUrls.addAll(loadedImages);
            titles.addAll(loadedTitles);
            videoAdapter.notifyDataSetChanged();
        }
    }
}
