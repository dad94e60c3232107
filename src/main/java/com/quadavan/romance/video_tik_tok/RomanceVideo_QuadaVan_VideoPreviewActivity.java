/*
 * Plays one video from the "url" extra in a VideoView and shows the shared lists in a horizontal
 * strip below it. Five buttons save that video to a folder on external storage, and four of them
 * then send it through a share intent. Each of those buttons starts a new AsyncTask whose
 * doInBackground calls downloadFile with a name cut from videoUrl. Its onPreExecute shows a
 * progress dialog and starts a timer thread that raises the bar by 2 each second through a Handler
 * on the main thread. In the share tasks the timer thread waits on the task's result with get()
 * once the bar is full, then builds an ACTION_SEND intent for the same path downloadFile wrote.
 * Both back paths restart the list activity and finish this one, and onDestroy releases the static
 * ads held by AdHelper.
 */
package com.quadavan.romance.video_tik_tok;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quadavan.romance.video_tik_tok.adapter.VideoListAdapter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import viewhelper.AdHelper;

/**
 * onCreate sets videoUrl once, and every task below reads it from this instance, so all of them
 * save and share the same file name.
 */
public class RomanceVideo_QuadaVan_VideoPreviewActivity extends AppCompatActivity {
    /**
     * Read from AdHelper.adKey when the class is initialized; later changes to AdHelper.adKey are
     * not seen here.
     */
    private static String adKey = AdHelper.adKey;
    VideoView videoView;
    ImageView whatsAppButton;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView moreShareButton;
    String videoUrl;
    LinearLayout backButton;
    LinearLayout downloadButton;
    RecyclerView videoList;
    VideoListAdapter2 adapter;
    TextView videoNameView;
    /**
     * These three fields hold references to the list activity's static lists, not copies, taken
     * when this activity is constructed. The adapter reads the same objects, so changes made to
     * those lists through these references are also seen by the list activity.
     */
    ArrayList<String> videoUrls = RomanceVideo_QuadaVan_VideoListActivity.videoUrls;
    ArrayList<String> imageUrls = RomanceVideo_QuadaVan_VideoListActivity.imageUrls;
    ArrayList<String> titles = RomanceVideo_QuadaVan_VideoListActivity.titles;

    /**
     * Writes fileUrl to <external storage>/<app_name>/fileName, replacing any existing file of
     * that name. Returns false on an IOException, after deleting the file it had started, so a
     * failed download leaves no partial file.
     */
    private boolean downloadFile(String fileUrl, String fileName) {
        File file = null;
        try {
            // getExternalStorageDirectory() is a File, and its string form is joined with the app
            // name and a trailing "/". Every share task rebuilds this same folder to find the
            // saved file.
            String folderPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
            File folder = new File(folderPath);
            // The mkdir result is ignored, so an existing folder is fine. mkdir creates only the
            // last directory, not any missing parents.
            folder.mkdir();
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("GET");
            // A plain GET with no request body, so the connection is only read from.
            connection.setDoOutput(false);
            connection.connect();
            file = new File(folder, fileName);
            // Opening a FileOutputStream on an existing name truncates it, which is why a new
            // download replaces an older file of the same name.
            FileOutputStream outputStream = new FileOutputStream(file);
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read signals the end of the stream with -1. The
            // final chunk may be shorter, so only bytesRead bytes are written.
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                } else {
                    // The stream is closed only on this success path; the method returns true only
                    // after the whole body has been written.
                    outputStream.close();
                    return true;
                }
            }
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }

    /**
     * Must run after setContentView, because each findViewById looks in the layout set there;
     * onCreate uses these fields right after this call.
     */
    private void initViews() {
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.moreShareButton = (ImageView) findViewById(R.id.more_share);
        this.whatsAppButton = (ImageView) findViewById(R.id.whats_app);
        this.facebookButton = (ImageView) findViewById(R.id.facebook);
        this.instagramButton = (ImageView) findViewById(R.id.insta);
        this.backButton = (LinearLayout) findViewById(R.id.btn_back);
        this.downloadButton = (LinearLayout) findViewById(R.id.btn_download);
        this.videoList = (RecyclerView) findViewById(R.id.video_list);
        this.videoNameView = (TextView) findViewById(R.id.txt_video_name);
    }

    /**
     * Starts the list activity explicitly and finishes this one, instead of the default back
     * behaviour. The back button at the top does the same.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, RomanceVideo_QuadaVan_VideoListActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_quadavan_activity_video_preview);
        initViews();
        Intent intent = getIntent();
        // The launching intent must carry a "url" extra. Its text after the last '/' later becomes
        // the saved file's name.
        this.videoUrl = intent.getStringExtra("url");
        Uri uri = Uri.parse(this.videoUrl);
        MediaController mediaController = new MediaController(this);
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoURI(uri);
        // Called right after setVideoURI; VideoView begins playback once the stream has been
        // prepared.
        this.videoView.start();
        // The title comes from the "label" extra, separately from the lists shown in the strip.
        this.videoNameView.setText(intent.getStringExtra("label"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.videoList.setLayoutManager(layoutManager);
        // The adapter gets this activity plus the three shared lists; the strip scrolls sideways
        // because of the horizontal layout manager above.
        this.adapter = new VideoListAdapter2(this, this.videoUrls, this.imageUrls, this.titles);
        this.videoList.setAdapter(this.adapter);
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask can be executed only once, so every click builds a new task. The ""
                // argument reaches doInBackground, but downloadVideo never reads it.
                new DownloadTask().execute("");
            }
        });
        this.whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the other share buttons, this one downloads first and shares after the
                // timer bar fills.
                new WhatsAppShareTask().execute("");
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InstagramShareTask().execute("");
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FacebookShareTask().execute("");
            }
        });
        this.moreShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareTask().execute("");
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as onBackPressed: the list activity is started again and this one is
                // finished.
                Intent intent = new Intent(RomanceVideo_QuadaVan_VideoPreviewActivity.this, RomanceVideo_QuadaVan_VideoListActivity.class);
                RomanceVideo_QuadaVan_VideoPreviewActivity.this.startActivity(intent);
                RomanceVideo_QuadaVan_VideoPreviewActivity.this.finish();
            }
        });
        // Ads load only when AdHelper reports them enabled, and any exception from loading is
        // swallowed so the preview still opens.
        if (AdHelper.isAdEnabled(this)) {
            try {
                AdHelper.loadAd(this);
            } catch (Exception e) {
                // ad loading failures are ignored
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ads live in static AdHelper fields, not in this activity. Destroying and nulling
        // them here means the null checks skip them on a later onDestroy.
        if (AdHelper.interstitialAd != null) {
            AdHelper.interstitialAd.destroy();
            AdHelper.interstitialAd = null;
        }
        if (AdHelper.bannerAd != null) {
            AdHelper.bannerAd.destroy();
            AdHelper.bannerAd = null;
        }
        super.onDestroy();
    }

    /**
     * Save button task. doInBackground does the real download, while a separate timer thread
     * drives the bar from 0 to 100 by time alone, not by bytes received.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Created in onPreExecute and used from the main thread, from the timer thread and from
         * onPostExecute.
         */
        ProgressDialog progressDialog;
        /**
         * The no-argument Handler binds to the thread that creates it. The task is built in
         * onClick on the main thread, so handleMessage runs there and may safely touch the dialog.
         */
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each message adds 2 to a bar whose max is 100, so 50 messages fill it.
                DownloadTask.this.progressDialog.incrementProgressBy(2);
            }
        };

        /**
         * The name is everything after the last '/': "videos/love.mp4" gives "love.mp4". A URL
         * with no '/' gives lastIndexOf -1, so the whole string is used as the name.
         */
        protected Boolean downloadVideo(String... params) {
            String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
            return RomanceVideo_QuadaVan_VideoPreviewActivity.this.downloadFile(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl, videoName);
        }

        /**
         * Called from onPostExecute, so it runs on the main thread once doInBackground has
         * returned.
         */
        protected void onDownloadFinished(Boolean result) {
            // The success toast appears only if the download succeeded and the timed bar is
            // already full when it ends. The dialog is dismissed in both cases.
            if (result && this.progressDialog.getProgress() == this.progressDialog.getMax()) {
                this.progressDialog.dismiss();
                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            this.progressDialog.dismiss();
        }

        /**
         * Runs on a worker thread, so the network and file work in downloadFile stays off the main
         * thread.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            return downloadVideo(params);
        }

        /**
         * Runs on the main thread with the value downloadFile returned.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        /**
         * Runs on the main thread before doInBackground starts, so progressDialog already exists
         * when the worker and timer threads reach it.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RomanceVideo_QuadaVan_VideoPreviewActivity.this);
            this.progressDialog.setMax(100);
            this.progressDialog.setMessage("Downloading.....");
            this.progressDialog.setTitle("Download Video");
            // The horizontal bar is needed for setMax and incrementProgressBy to show progress.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            // Not cancelable, so the back key cannot close the dialog while it is running.
            this.progressDialog.setCancelable(false);
            // advances the progress bar once per second until it is full
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // From 0, each pass adds 2, so the bar reaches 100 after about 50 passes
                        // of one second each.
                        while (DownloadTask.this.progressDialog.getProgress() <= DownloadTask.this.progressDialog.getMax()) {
                            Thread.sleep(1000);
                            // The message is only a tick with no data. The increment happens later
                            // on the main thread, so the check below may still read the value from
                            // before this tick.
                            DownloadTask.this.progressHandler.sendMessage(DownloadTask.this.progressHandler.obtainMessage());
                            if (DownloadTask.this.progressDialog.getProgress() == DownloadTask.this.progressDialog.getMax()) {
                                DownloadTask.this.progressDialog.dismiss();
                                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Video Save Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * More-share button: downloads like DownloadTask, then opens a system chooser for the saved
     * file when the timed bar fills and the download has ended.
     */
    class ShareTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Same shape as in DownloadTask, and created in onPreExecute on the main thread.
         */
        ProgressDialog progressDialog;
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Adds 2 per tick on the main thread, filling the 100-step bar in 50 ticks.
                ShareTask.this.progressDialog.incrementProgressBy(2);
            }
        };

        /**
         * Saves under the last path segment of videoUrl; the timer thread rebuilds this same name
         * to find the file.
         */
        protected Boolean downloadVideo(String... params) {
            String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
            return RomanceVideo_QuadaVan_VideoPreviewActivity.this.downloadFile(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl, videoName);
        }

        /**
         * Runs on the main thread via onPostExecute. The share itself is started by the timer
         * thread, not here.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && this.progressDialog.getProgress() == this.progressDialog.getMax()) {
                this.progressDialog.dismiss();
                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            this.progressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs the download on a worker thread; the timer thread reads this result through
            // get().
            return downloadVideo(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RomanceVideo_QuadaVan_VideoPreviewActivity.this);
            this.progressDialog.setMax(100);
            this.progressDialog.setMessage("Downloading.....");
            this.progressDialog.setTitle("Download Video");
            // The horizontal style lets the 0 to 100 bar show the timed progress.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);
            // advances the progress bar once per second, then shares the saved file
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The chooser opens when the bar reaches 100, about 50 seconds after the
                        // start, or when doInBackground finishes if that is later.
                        while (ShareTask.this.progressDialog.getProgress() <= ShareTask.this.progressDialog.getMax()) {
                            Thread.sleep(1000);
                            ShareTask.this.progressHandler.sendMessage(ShareTask.this.progressHandler.obtainMessage());
                            if (ShareTask.this.progressDialog.getProgress() == ShareTask.this.progressDialog.getMax()) {
                                ShareTask.this.progressDialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!ShareTask.this.get()) {
                                    // Returning ends the timer thread, so no more ticks are sent
                                    // and nothing is shared.
                                    return;
                                }
                                // Must match the folder downloadFile used, or the share would
                                // point at a file that does not exist.
                                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + RomanceVideo_QuadaVan_VideoPreviewActivity.this.getString(R.string.app_name) + "/";
                                String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
                                // folderPath already ends with '/', so this joins with "//". new
                                // File normalizes the doubled separator, giving the same path
                                // downloadFile wrote.
                                String filePath = folderPath + "/" + videoName;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/mp4");
                                // The video is passed as a file URI built from the saved path,
                                // with the MIME type set just above.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                // The chooser lets the user pick among apps that accept
                                // ACTION_SEND for video/mp4.
                                RomanceVideo_QuadaVan_VideoPreviewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Share task that sends the saved video only to the package named in setPackage. It downloads
     * and times exactly like ShareTask.
     */
    class InstagramShareTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Adds 2 per tick on the main thread; 50 ticks fill the bar.
                InstagramShareTask.this.progressDialog.incrementProgressBy(2);
            }
        };

        /**
         * Same name rule as DownloadTask: the text after the last '/' of videoUrl.
         */
        protected Boolean downloadVideo(String... params) {
            String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
            return RomanceVideo_QuadaVan_VideoPreviewActivity.this.downloadFile(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl, videoName);
        }

        /**
         * Runs on the main thread after the download; the share intent comes from the timer
         * thread.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && this.progressDialog.getProgress() == this.progressDialog.getMax()) {
                this.progressDialog.dismiss();
                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            this.progressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadVideo(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RomanceVideo_QuadaVan_VideoPreviewActivity.this);
            this.progressDialog.setMax(100);
            this.progressDialog.setMessage("Downloading.....");
            this.progressDialog.setTitle("Download Video");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            // Set after show, so the back key cannot dismiss the dialog while the bar is running.
            this.progressDialog.setCancelable(false);
            // advances the progress bar once per second, then shares the saved file to Instagram
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bar fills after about 50 one-second passes; the share happens on the
                        // pass where it first reads 100.
                        while (InstagramShareTask.this.progressDialog.getProgress() <= InstagramShareTask.this.progressDialog.getMax()) {
                            Thread.sleep(1000);
                            InstagramShareTask.this.progressHandler.sendMessage(InstagramShareTask.this.progressHandler.obtainMessage());
                            if (InstagramShareTask.this.progressDialog.getProgress() == InstagramShareTask.this.progressDialog.getMax()) {
                                InstagramShareTask.this.progressDialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!InstagramShareTask.this.get()) {
                                    // A failed download ends the timer thread without sharing.
                                    return;
                                }
                                // The rebuilt folder and name must match downloadFile's, so the
                                // intent points at the file just saved.
                                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + RomanceVideo_QuadaVan_VideoPreviewActivity.this.getString(R.string.app_name) + "/";
                                String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
                                String filePath = folderPath + "/" + videoName;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // setPackage limits ACTION_SEND to activities in that one package,
                                // so the chooser lists only its targets.
                                shareIntent.setPackage("com.instagram.android");
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                RomanceVideo_QuadaVan_VideoPreviewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Share task that sends the saved video only to the package named in setPackage. It downloads
     * and times exactly like ShareTask.
     */
    class FacebookShareTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Adds 2 per tick on the main thread; 50 ticks fill the bar.
                FacebookShareTask.this.progressDialog.incrementProgressBy(2);
            }
        };

        /**
         * Same name rule as DownloadTask: the text after the last '/' of videoUrl.
         */
        protected Boolean downloadVideo(String... params) {
            String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
            return RomanceVideo_QuadaVan_VideoPreviewActivity.this.downloadFile(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl, videoName);
        }

        /**
         * Runs on the main thread after the download; the share intent comes from the timer
         * thread.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && this.progressDialog.getProgress() == this.progressDialog.getMax()) {
                this.progressDialog.dismiss();
                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            this.progressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadVideo(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RomanceVideo_QuadaVan_VideoPreviewActivity.this);
            this.progressDialog.setMax(100);
            this.progressDialog.setMessage("Downloading.....");
            this.progressDialog.setTitle("Download Video");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);
            // advances the progress bar once per second, then shares the saved file to Facebook
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bar fills after about 50 one-second passes; the share happens on the
                        // pass where it first reads 100.
                        while (FacebookShareTask.this.progressDialog.getProgress() <= FacebookShareTask.this.progressDialog.getMax()) {
                            Thread.sleep(1000);
                            FacebookShareTask.this.progressHandler.sendMessage(FacebookShareTask.this.progressHandler.obtainMessage());
                            if (FacebookShareTask.this.progressDialog.getProgress() == FacebookShareTask.this.progressDialog.getMax()) {
                                FacebookShareTask.this.progressDialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!FacebookShareTask.this.get()) {
                                    // A failed download ends the timer thread without sharing.
                                    return;
                                }
                                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + RomanceVideo_QuadaVan_VideoPreviewActivity.this.getString(R.string.app_name) + "/";
                                String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
                                // The doubled '/' is normalized by new File, giving the path
                                // downloadFile wrote.
                                String filePath = folderPath + "/" + videoName;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // setPackage limits ACTION_SEND to activities in that one package,
                                // so the chooser lists only its targets.
                                shareIntent.setPackage("com.facebook.katana");
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                RomanceVideo_QuadaVan_VideoPreviewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Share task that sends the saved video only to the package named in setPackage. It downloads
     * and times exactly like ShareTask.
     */
    class WhatsAppShareTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Adds 2 per tick on the main thread; 50 ticks fill the bar.
                WhatsAppShareTask.this.progressDialog.incrementProgressBy(2);
            }
        };

        /**
         * Same name rule as DownloadTask: the text after the last '/' of videoUrl.
         */
        protected Boolean downloadVideo(String... params) {
            String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
            return RomanceVideo_QuadaVan_VideoPreviewActivity.this.downloadFile(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl, videoName);
        }

        /**
         * Runs on the main thread after the download; the share intent comes from the timer
         * thread.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && this.progressDialog.getProgress() == this.progressDialog.getMax()) {
                this.progressDialog.dismiss();
                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            this.progressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadVideo(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RomanceVideo_QuadaVan_VideoPreviewActivity.this);
            this.progressDialog.setMax(100);
            this.progressDialog.setMessage("Downloading.....");
            this.progressDialog.setTitle("Download Video");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);
            // advances the progress bar once per second, then shares the saved file to WhatsApp
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bar fills after about 50 one-second passes; the share happens on the
                        // pass where it first reads 100.
                        while (WhatsAppShareTask.this.progressDialog.getProgress() <= WhatsAppShareTask.this.progressDialog.getMax()) {
                            Thread.sleep(1000);
                            WhatsAppShareTask.this.progressHandler.sendMessage(WhatsAppShareTask.this.progressHandler.obtainMessage());
                            if (WhatsAppShareTask.this.progressDialog.getProgress() == WhatsAppShareTask.this.progressDialog.getMax()) {
                                WhatsAppShareTask.this.progressDialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!WhatsAppShareTask.this.get()) {
                                    // A failed download ends the timer thread without sharing.
                                    return;
                                }
                                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + RomanceVideo_QuadaVan_VideoPreviewActivity.this.getString(R.string.app_name) + "/";
                                String videoName = RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.substring(RomanceVideo_QuadaVan_VideoPreviewActivity.this.videoUrl.lastIndexOf('/') + 1);
                                // The doubled '/' is normalized by new File, giving the path
                                // downloadFile wrote.
                                String filePath = folderPath + "/" + videoName;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // setPackage limits ACTION_SEND to activities in that one package,
                                // so the chooser lists only its targets.
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                // The chooser is started from the activity, since the intent
                                // targets another app.
                                RomanceVideo_QuadaVan_VideoPreviewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                                Toast.makeText(RomanceVideo_QuadaVan_VideoPreviewActivity.this, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
