/*
 * Drives a RecyclerView of videos. Each row shows a Picasso thumbnail and a title-cased title, and
 * a thumbnail tap opens the preview activity. The share, download and favourite buttons each start
 * an AsyncTask that fetches the row's video into external storage. A click stores its row in the
 * static currentPosition, and the task built next copies it into its own position field. Every
 * task shows a non-cancelable progress dialog that a side thread advances through a main-thread
 * Handler, while doInBackground streams the file. The share task also waits for its own download
 * result before offering the file to a share chooser.
 */
package com.quadavan.romance.video_tik_tok.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.quadavan.romance.video_tik_tok.R;
import com.quadavan.romance.video_tik_tok.RomanceVideo_QuadaVan_VideoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter over three parallel lists. The row count comes from thumbnailUrls, and each bound row
 * reads its position from all three lists, so videoUrls and titles need at least as many entries
 * as thumbnailUrls.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter {

    /**
     * The three lists are held by reference as passed in, and bindVideo and each task read them by
     * the same row index.
     */
    ArrayList<String> videoUrls ;
    ArrayList<String> thumbnailUrls ;
    ArrayList<String> titles ;
    /**
     * Gives the context for Picasso, string resources, dialogs and toasts, and starts the preview
     * and share activities; a thumbnail tap finishes it.
     */
    Activity activity;

    public VideoListAdapter2(Activity activity, ArrayList<String> videoUrls, ArrayList<String> thumbnailUrls, ArrayList<String> titles ) {

        this.activity = activity;
        this.videoUrls = videoUrls;
        this.thumbnailUrls = thumbnailUrls;
        this.titles = titles;
    }

    /**
     * Capitalizes the first letter of each run of ASCII letters and lowercases the rest, leaving
     * digits, spaces and punctuation as they are; for example "my LOVE song2go" becomes "My Love
     * Song2Go", because the digit ends one run and the next letter starts another.
     */
    private String toTitleCase(String str) {

        StringBuffer s = new StringBuffer();

        // Declare a matcher
        Pattern p = Pattern.compile("([a-z])([a-z]*)",Pattern.CASE_INSENSITIVE);

        // With CASE_INSENSITIVE, [a-z] also matches A-Z, so group 1 is a run's first letter
        // whatever its case and group 2 is the rest of that run.
        Matcher m = p.matcher(str);

        // Iterate

        // Concatenate and building
        // the result
        while (m.find())
            m.appendReplacement(
                    s, m.group(1).toUpperCase()
                    + m.group(2).toLowerCase());

        // The replacements hold only letters, so appendReplacement finds no $ or \ to read as
        // group references; appendTail then adds the text after the last run, such as a trailing
        // "!".
        return m.appendTail(s).toString();
    }
    /**
     * Writes the response body of url to <external storage>/<app_name>/name. Returns false on an
     * IOException, after deleting the file it had started.
     */
    private boolean downloadToAppFolder(String url, String name) {
        String basePath;
        File fileParent, file = null;
        try {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +activity.getString(R.string.app_name);
            fileParent = new File(basePath);
            // mkdir makes only the last folder and returns false if it already exists; the result
            // is ignored, and a folder that still cannot be made shows up as an IOException when
            // the file is opened.
            fileParent.mkdir();
            URL videoUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) videoUrl
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.connect();
            file = new File(fileParent, name);
            // The file is created before the response is read, so a failing getInputStream, which
            // HttpURLConnection throws for an error status, leaves an empty file that the catch
            // deletes.
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bufferLength bytes just read, not the whole 1024-byte buffer.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            return true;
        } catch (IOException e) {
            // file is still null when the failure came before it was assigned, such as a malformed
            // URL or a failed connect, and then nothing is deleted.
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }
    /**
     * Same download and same false-and-delete handling as downloadToAppFolder, but into the fixed
     * folder <external storage>/Favourite that FavouriteFragment lists.
     */
    private boolean downloadToFavouriteFolder(String url, String name) {
        String basePath;
        File fileParent, file = null;
        try {
            basePath = Environment.getExternalStorageDirectory()+File.separator +"Favourite";
            fileParent = new File(basePath);
            fileParent.mkdir();
            URL videoUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) videoUrl
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.connect();
            file = new File(fileParent, name);
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            return true;
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }



    @Override
    public int getItemCount() {
        return thumbnailUrls.size();
    }

    /**
     * i is the view type; inflateViewHolder ignores it, so every row uses the same item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup,i);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only returns VideoListAdapter2.ViewHolder.
        bindVideo((ViewHolder)viewHolder, position);

    }


    /**
     * Shows the entry at rowPosition, the row's position. Every listener below captures that
     * one index.
     */
    public void bindVideo(VideoListAdapter2.ViewHolder holder, final int rowPosition) {
        Picasso.with(activity).load(thumbnailUrls.get(rowPosition)).into(holder.thumbnail);
            // Only the shown text is title-cased; the preview gets the raw title as its "label"
            // extra.
            holder.titleView.setText(toTitleCase(titles.get(rowPosition)));
            // Listeners are set anew on every bind, replacing those from the row a recycled holder
            // showed before, so taps act on the current rowPosition.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RomanceVideo_QuadaVan_VideoPreviewActivity.class);
                    intent.putExtra("url",videoUrls.get(rowPosition));
                    intent.putExtra("label",titles.get(rowPosition));
                    activity.startActivity(intent);
                    // finish removes this list activity once the preview has been launched.
                    activity.finish();
                }
            });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each task takes the video from the static currentPosition when it is created, so
                // it must be set before the task is.
                currentPosition = rowPosition;
                Toast.makeText(activity, "Video sharing!!!", Toast.LENGTH_SHORT).show();
                // The "" argument is not used; the task takes its video from its captured
                // position.
                new DownloadAndShareTask().execute("");
            }
        });
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = rowPosition;
                    Toast.makeText(activity, "Video Downloading!!!", Toast.LENGTH_SHORT).show();
                    new DownloadTask().execute("");
                }
            });
            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = rowPosition;
                    Toast.makeText(activity, "Add Video To Favoutite", Toast.LENGTH_SHORT).show();
                    // mkdirs also creates missing parent folders; downloadToFavouriteFolder still
                    // runs its own mkdir before writing.
                    new File(Environment.getExternalStorageDirectory().toString() + "/Favourite/").mkdirs();
                    new  FavouriteDownloadTask().execute("");
                }
            });
        }

    /**
     * Static, so it is shared by every adapter instance. Clicks write it on the main thread; each
     * task keeps the value it had when the task was created.
     */
    static int currentPosition;

    /**
     * attachToRoot is false because RecyclerView adds the row view itself; the parent is passed so
     * the item layout's parameters resolve against it.
     */
    public VideoListAdapter2.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.romancevideo_quadavan_videolist_adpter_item1, parent,false);
        return new VideoListAdapter2.ViewHolder(view);
    }

    /**
     * Finds the five row views once per holder so bindVideo can reuse them on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView shareButton;
        ImageView downloadButton;
        ImageView favouriteButton;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.homeimage);
            this.downloadButton = (ImageView) itemView.findViewById(R.id.downloadvideo);
            this.shareButton= (ImageView) itemView.findViewById(R.id.sharevideo);
            this.favouriteButton = (ImageView) itemView.findViewById(R.id.fav_video);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_video_name);
        }
    }

    /**
     * Saves the row's video into the app folder, named after the last URL segment, behind a timed
     * progress dialog.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        /**
         * Field initializers run when a click listener constructs the task, before execute, which
         * fixes the row this task downloads.
         */
        final int position = currentPosition;
        /**
         * A Handler built without a Looper uses the constructing thread's, here the main thread,
         * so incrementProgressBy runs there; each message adds 2 toward a max of 100, so 50
         * messages fill the bar.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                dialog.incrementProgressBy(2);


            }
        };

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMax(100);
            dialog.setMessage("Downloading.....");
            // Dialog Title
            dialog.setTitle("Download Video");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            // Back presses and outside taps cannot close the dialog; only dismiss does.
            dialog.setCancelable(false);
            // Advance the progress bar by two steps every second
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // One message per 1000 ms sleep, at 2 per message, brings the bar to 100
                        // about 50 seconds after the dialog opens, however long the download
                        // takes.
                        while (dialog.getProgress() <= dialog.getMax()) {

                            Thread.sleep(1000);
                            handler.sendMessage(handler.obtainMessage());
                            // A full bar dismisses the dialog with the save toast; this branch
                            // does not look at the download result.
                            if (dialog.getProgress() == dialog.getMax()) {
                                dialog.dismiss();
                                Toast.makeText(activity, "Video Save Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


        /**
         * The file name is the text after the last '/', e.g. ".../clips/a1.mp4" gives "a1.mp4". A
         * query string in the URL stays part of the name. Returns whether the download succeeded.
         */
        protected Boolean downloadInBackground(String... url) {

            // The url varargs are not used; the address comes from videoUrls at the captured
            // position.
            String path = videoUrls.get(position);

            String fileName = path.substring(path.lastIndexOf('/')+1);
            return downloadToAppFolder(path, fileName);

        }

        /**
         * The success toast shows only if the download succeeded and the timer has already filled
         * the bar. The dialog is dismissed either way.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && dialog.getProgress() == dialog.getMax()) {
                dialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on AsyncTask's worker thread, so the network and file work stay off the main
            // thread.
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Called on the main thread with doInBackground's result once it returns.
            onDownloadFinished(result);
        }


    }

    /**
     * Like DownloadTask, with the same dialog, timer and position capture, but saves into the
     * Favourite folder through downloadToFavouriteFolder.
     */
    private class FavouriteDownloadTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        final int position = currentPosition;
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                dialog.incrementProgressBy(2);


            }
        };

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMax(100);
            dialog.setMessage("Downloading.....");
            // Dialog Title
            dialog.setTitle("Download Video");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            dialog.setCancelable(false);
            // Advance the progress bar by two steps every second
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        while (dialog.getProgress() <= dialog.getMax()) {

                            Thread.sleep(1000);
                            handler.sendMessage(handler.obtainMessage());
                            if (dialog.getProgress() == dialog.getMax()) {
                                dialog.dismiss();
                                Toast.makeText(activity, "Video Save Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


        /**
         * Takes the name after the last '/' of the captured row's URL, as DownloadTask does.
         */
        protected Boolean downloadInBackground(String... url) {

            String path = videoUrls.get(position);

            String fileName = path.substring(path.lastIndexOf('/')+1);
            return downloadToFavouriteFolder(path, fileName);

        }

        /**
         * Same rule as DownloadTask: the success toast needs both a saved file and a full bar.
         */
        protected void onDownloadFinished(Boolean result) {
            if (result && dialog.getProgress() == dialog.getMax()) {
                dialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }


    }




    /**
     * Downloads into the app folder like DownloadTask. When the timer fills the bar and the download
     * has succeeded, it offers the file through a share chooser.
     */
    private class DownloadAndShareTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        /**
         * Fixed at construction; the download and the shared path both use it, so they name the
         * same file.
         */
        final int position = currentPosition;
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                dialog.incrementProgressBy(2);


            }
        };


        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMax(100);
            dialog.setMessage("Downloading.....");
            // Dialog Title
            dialog.setTitle("Download Video");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            dialog.setCancelable(false);
            // Advance the progress bar by two steps every second, then share the file
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        while (dialog.getProgress() <= dialog.getMax()) {

                            Thread.sleep(1000);
                            handler.sendMessage(handler.obtainMessage());
                            if (dialog.getProgress() == dialog.getMax()) {
                                dialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!DownloadAndShareTask.this.get()) {
                                    return;
                                }
                                // root already ends in "/" and filePath adds another, so "a1.mp4"
                                // gives ".../<app_name>//a1.mp4"; java.io.File collapses the
                                // double slash, which yields the path downloadToAppFolder wrote.
                                String root = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/";


                                    // Same last-segment rule as downloadInBackground, so the name
                                    // matches the saved file.
                                    String fileName = videoUrls.get(position).substring(videoUrls.get(position).lastIndexOf('/')+1);
                                    String filePath = root+"/" +fileName;

                                Intent share = new Intent(Intent.ACTION_SEND);
                                // The MIME type is fixed at video/mp4 whatever the file's
                                // extension.
                                share.setType("video/mp4");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                activity.startActivity(Intent.createChooser(share, "Share Video!"));
                                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Catches InterruptedException from sleep or get, ExecutionException from
                        // get, and anything thrown while starting the chooser, and only prints it.
                        e.printStackTrace();
                    }
                }
            }).start();


        }


        /**
         * Writes to the same app folder as DownloadTask, where the timer thread later looks for
         * the file to share.
         */
        protected Boolean downloadInBackground(String... url) {


            String path =videoUrls.get(position);

            String fileName = path.substring(path.lastIndexOf('/')+1);
            return downloadToAppFolder(path, fileName);

        }

        protected void onDownloadFinished(Boolean result) {
            if (result && dialog.getProgress() == dialog.getMax()) {
                dialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }


    }

}
