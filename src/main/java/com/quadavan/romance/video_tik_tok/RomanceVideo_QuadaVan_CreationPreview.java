/*
 * Plays the video whose path arrives in the "path" extra, with media controls, and fills a
 * horizontal strip under it with video entries fetched as JSON from AdHelper.apiUrl. onCreate
 * binds the views, starts playback and builds the adapter over three empty lists, then starts
 * VideoLoadTask. The task parses the response off the main thread, and onPostExecute appends to
 * those same list objects and notifies the adapter, so the lists are filled in place rather than
 * replaced. Back and home finish this screen and open the creation list or the start screen, share
 * offers the video through a chooser, and onDestroy releases ads kept in AdHelper's static fields.
 */
package com.quadavan.romance.video_tik_tok;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.quadavan.romance.video_tik_tok.Class.TextFetcher;
import com.quadavan.romance.video_tik_tok.adapter.VideoListAdapter2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewhelper.AdHelper;

public class RomanceVideo_QuadaVan_CreationPreview extends AppCompatActivity
{
    /**
     * Copied from AdHelper.apiUrl once, when this class is initialized, so a later reassignment of
     * AdHelper.apiUrl does not reach this field.
     */
    private static String  apiUrl = AdHelper.apiUrl;
    LinearLayout backButton;
    RecyclerView videoList;
    /**
     * Handed to the adapter in onCreate while still empty; in the shown code only onPostExecute
     * adds to these lists, and it runs on the main thread.
     */
    ArrayList<String> videoUrls = new ArrayList<String>();
    ArrayList<String> thumbUrls = new ArrayList<String>();
    ArrayList<String> labels = new ArrayList<String>();
    VideoListAdapter2 videoAdapter;
    /**
     * Set from the "path" extra in onCreate and read again by shareVideo; it is null when the
     * launching intent carried no such extra.
     */
    String videoPath;

    private ImageView homeButton;
    private ImageView shareButton;
    private VideoView videoView;

    private void bindViews() {
        this.videoView = (VideoView) findViewById(R.id.sharevideo);
        this.backButton = (LinearLayout) findViewById(R.id.btn_back);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.videoList = (RecyclerView) findViewById(R.id.video_list);
    }

    /**
     * Fetches the video list off the main thread into the task's own lists, which onPostExecute
     * appends to the adapter's lists on the main thread. The three lists are appended in step, so
     * index i of each describes the same video.
     */
    private class VideoLoadTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled only on the background thread and read by onPostExecute after doInBackground has
         * returned, so the adapter's lists are never touched from the worker thread.
         */
        final ArrayList<String> loadedUrls = new ArrayList<String>();
        final ArrayList<String> loadedThumbs = new ArrayList<String>();
        final ArrayList<String> loadedLabels = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            TextFetcher fetcher = new TextFetcher();

            // Making a request to url and getting textResponse
            String jsonStr = fetcher.fetchText(apiUrl);

            // A null response shows the "Couldn't get json" toast and leaves the loaded lists
            // empty; onPostExecute still runs and notifies the adapter with nothing new.
            if (jsonStr != null) {
                try {
                    // The response must be an object with a "data" array whose entries each carry
                    // string "url", "image" and "label" keys; a missing key throws JSONException
                    // and jumps to the catch.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray videos = jsonObj.getJSONArray("data");

                    // Each pass takes the next entry, so the lists get the "data" array's items in
                    // its order.
                    for (int i = 0; i < videos.length(); i++) {

                        final JSONObject video = videos.getJSONObject(i);

                        // All three values are read before any list is added to, so a bad entry
                        // adds nothing: if entry 2 of 5 lacks "label", entries 0 and 1 stay, each
                        // list holds 2 items, and the indices still line up.
                        String url = video.getString("url");
                        String image = video.getString("image");
                        String label = video.getString("label");

                        // adding each video to video array
                        loadedUrls.add(url);
                        loadedThumbs.add(image);
                        loadedLabels.add(label);
                    }
                } catch (final JSONException e) {
                    // doInBackground runs off the main thread, so the toast is posted with
                    // runOnUiThread; e is final so the Runnable can capture its message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // updating UI
            videoUrls.addAll(loadedUrls);
            thumbUrls.addAll(loadedThumbs);
            labels.addAll(loadedLabels);
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens the creation list explicitly instead of simply returning
        // to whatever was below it.
        Intent intent = new Intent(RomanceVideo_QuadaVan_CreationPreview.this, RomanceVideo_QuadaVan_MyCreationActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_quadavan_activity_creation_preview);

        bindViews();

        // The MediaController gives the VideoView play, pause and seek controls.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoPath = getIntent().getStringExtra("path");

        videoView.setVideoPath(videoPath);

        // Playback starts as soon as the screen is created, before the video list has loaded.
        videoView.start();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // horizontal orientation
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        videoList.setLayoutManager(linearLayoutManager);
        // The adapter is attached before the task starts, so the strip exists, empty, until
        // onPostExecute fills the lists.
        videoAdapter = new VideoListAdapter2(RomanceVideo_QuadaVan_CreationPreview.this, videoUrls, thumbUrls, labels);
        videoList.setAdapter(videoAdapter);

        // Runs doInBackground on a worker thread; the method returns at once and onCreate
        // continues with the button setup.
        new VideoLoadTask().execute();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RomanceVideo_QuadaVan_CreationPreview.this, RomanceVideo_QuadaVan_MyCreationActivity.class);
                finish();
                startActivity(intent);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RomanceVideo_QuadaVan_CreationPreview.this, RomanceVideo_QuadaVan_StartActivity.class);
                finish();
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        // Ads load only when AdHelper reports the device online; any exception from loadAd is
        // caught and ignored, so the screen still opens.
        if (AdHelper.isOnline(this)) {
            try {
                AdHelper.loadAd(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each ad held in AdHelper's static fields is destroyed and the field set to null, so no
        // static reference keeps it once this screen is gone.
        if (AdHelper.bannerAd != null) {
            AdHelper.bannerAd.destroy();
            AdHelper.bannerAd = null;
        }
        if (AdHelper.interstitialAd != null) {
            AdHelper.interstitialAd.destroy();
            AdHelper.interstitialAd = null;
        }
        super.onDestroy();
    }

    private void shareVideo() {
        // share video through intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the path's extension: "/sdcard/clip.mp4" gives extension "mp4"
        // and type "video/mp4"; an extension MimeTypeMap does not know gives null.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.parse(videoPath).toString()));
        shareIntent.setType(mimeType);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mimeType == null ? "*/*" : mimeType);
        // The path is passed as the shared stream's Uri, the same path the VideoView is playing.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoPath));
        startActivity(Intent.createChooser(shareIntent, "Where you want to share?"));
    }
}
