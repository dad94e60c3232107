/*
 * Shows online videos as RecyclerView rows, each with a thumbnail, a title and share, download and
 * favourite buttons. The three lists are matched by index, and thumbnailUrls sets the row count. A
 * thumbnail tap opens the preview screen. Each button instead records its row in the static
 * selectedPosition and starts an AsyncTask that copies the video from its URL to a folder on
 * external storage. Every task shows a horizontal progress dialog that a timer thread advances,
 * not the bytes received, and ends through onPostExecute on the main thread.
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

public class VideoListAdapter extends RecyclerView.Adapter {

    Activity activity;
    ArrayList<String> videoUrls;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> titles;
    /**
     * Static, so it is shared by every instance. Each button sets it just before creating its
     * task, and the task keeps that value as its own position.
     */
    static int selectedPosition;

    /**
     * The lists are kept by reference. videoUrls and titles must be at least as long as
     * thumbnailUrls, because each row indexes them with its position.
     */
    public VideoListAdapter(Activity activity, ArrayList<String> videoUrls, ArrayList<String> thumbnailUrls, ArrayList<String> titles) {
        this.activity = activity;
        this.videoUrls = videoUrls;
        this.thumbnailUrls = thumbnailUrls;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return thumbnailUrls.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoViewHolder) holder, position);
    }

    public void bindItem(final VideoViewHolder holder, final int position) {

        // Picasso loads the thumbnail asynchronously. On a recycled holder, a new request replaces
        // any request still pending for that ImageView.
        Picasso.with(activity)
                .load(thumbnailUrls.get(position))
                .into(holder.thumbnail);

        holder.titleView.setText(titles.get(position));
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RomanceVideo_QuadaVan_VideoPreviewActivity.class);
                // url and label are taken from the same index, so the preview matches the row's
                // thumbnail and title.
                intent.putExtra("url", videoUrls.get(position));
                intent.putExtra("label", titles.get(position));
                activity.startActivity(intent);
                // Finishing takes the list off the back stack, so leaving the preview does not
                // return here.
                activity.finish();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                selectedPosition = position;
                Toast.makeText(activity, "Video sharing!!!", Toast.LENGTH_SHORT).show();
                // The argument is not used; doInBackground reads the task's own position field.
                new ShareVideoTask().execute("");
            }

        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedPosition = position;
                Toast.makeText(activity, "Video Downloading!!!", Toast.LENGTH_SHORT).show();
                new DownloadVideoTask().execute("");
            }

        });
        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;

                Toast.makeText(activity, "Add Video To Favoutite", Toast.LENGTH_SHORT).show();

                // mkdirs also creates missing parent folders, and on a folder that already exists
                // it just returns false. The favourite task's own mkdir then finds the folder
                // already in place.
                String favouritePath = Environment.getExternalStorageDirectory().toString()+'/'+"Favourite"+'/';
                File favouriteFolder= new File(favouritePath);
                favouriteFolder.mkdirs();
                new FavouriteSaveTask().execute("");
            }

        });
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.romancevideo_quadavan_videolist_adpter_item, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Looks up the row's five views once per holder, so binds only set content and listeners.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView shareButton;
        ImageView downloadButton;
        TextView titleView;
        ImageView favouriteButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.homeimage);
            downloadButton = (ImageView) itemView.findViewById(R.id.downloadvideo);
            shareButton = (ImageView) itemView.findViewById(R.id.sharevideo);
            favouriteButton= (ImageView) itemView.findViewById(R.id.fav_video);
            titleView = (TextView) itemView.findViewById(R.id.txt_video_name);
        }
    }

    /**
     * Downloads the selected row's video into the app-name folder through downloadToAppFolder
     * while a timed progress dialog is shown.
     */
    private class DownloadVideoTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        final int position = selectedPosition;

        /**
         * The no-argument Handler binds to the looper of the thread that builds the task, which is
         * the main thread in onClick, so handleMessage runs there and adds 2 to the bar.
         */
        Handler progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.incrementProgressBy(2);
            }
        };

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground starts, so the dialog
            // exists before the timer thread reads it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(100);
            progressDialog.setMessage("Downloading.....");
            progressDialog.setTitle("Download Video");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
            // One message per second at 2 points each fills the bar to its maximum of 100 after
            // about 50 seconds, whatever the download's real progress is.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (progressDialog.getProgress() <= progressDialog
                                .getMax()) {
                            Thread.sleep(1000);
                            progressHandler.sendMessage(progressHandler.obtainMessage());
                            if (progressDialog.getProgress() == progressDialog
                                    .getMax()) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Video Save Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The file name is the URL text after its last slash: videos/clip.mp4 gives clip.mp4,
            // and a query string after the name stays part of it.
            String videoUrl = videoUrls.get(position);
            String fileName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
            return downloadToAppFolder(videoUrl, fileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, where the dialog can be dismissed.
            finishDownload(result);
        }

        protected void finishDownload(Boolean param) {
            // The toast shows only if the download succeeded and the timer has already filled the
            // bar. The dialog is dismissed either way once the download returns.
            if (param && progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Downloads into the app-name folder like DownloadVideoTask. The share chooser is opened when
     * the timed bar reaches 100 and the download has ended, and only if it succeeded.
     */
    private class ShareVideoTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Shares the dialog, handler and position setup of DownloadVideoTask.
         */
        ProgressDialog progressDialog;
        final int position = selectedPosition;

        /**
         * Bound to the main looper because the task is built in a click handler; each message adds
         * 2 to the bar.
         */
        Handler progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.incrementProgressBy(2);
            }
        };

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(100);
            progressDialog.setMessage("Downloading.....");
            progressDialog.setTitle("Download Video");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The same 50-tick timer as the download task; here the full bar also starts the
            // share.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (progressDialog.getProgress() <= progressDialog
                                .getMax()) {
                            Thread.sleep(1000);
                            progressHandler.sendMessage(progressHandler.obtainMessage());
                            if (progressDialog.getProgress() == progressDialog
                                    .getMax()) {
                                progressDialog.dismiss();
                                // Waits for the download, and shares only a file that was saved whole.
                                if (!ShareVideoTask.this.get()) {
                                    return;
                                }
                                // The folder ends in a slash and filePath adds another. For app
                                // name App and clip.mp4 this gives <storage>/App//clip.mp4, which
                                // File reads as the <storage>/App/clip.mp4 that
                                // downloadToAppFolder wrote.
                                String folderPath = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/";

                                String videoUrl = videoUrls.get(position);
                                String fileName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
                                String filePath = folderPath + "/" + fileName;

                                Intent share = new Intent(Intent.ACTION_SEND);
                                // The type is always video/mp4, whatever the file's extension.
                                share.setType("video/mp4");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                                activity.startActivity(Intent.createChooser(share, "Share Video!"));

                                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String videoUrl = videoUrls.get(position);
            String fileName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
            // Uses the same name rule as the sharing code above, so both refer to the same file.
            return downloadToAppFolder(videoUrl, fileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread once the download returns, which also lets the blocked get()
            // call above go on.
            finishDownload(result);
        }

        protected void finishDownload(Boolean param) {
            if (param && progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }
    }
    /**
     * Works like DownloadVideoTask but saves into the Favourite folder through
     * downloadToFavourite.
     */
    private class FavouriteSaveTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        final int position = selectedPosition;

        /**
         * Built on the main thread with the task, so messages update the bar there, 2 points each.
         */
        Handler progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.incrementProgressBy(2);
            }
        };

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(100);
            progressDialog.setMessage("Downloading.....");
            progressDialog.setTitle("Download Video");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setCancelable(false);
            // At one tick per second and 2 points per tick, the bar reaches 100 after about 50
            // seconds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (progressDialog.getProgress() <= progressDialog
                                .getMax()) {
                            Thread.sleep(1000);
                            progressHandler.sendMessage(progressHandler.obtainMessage());
                            if (progressDialog.getProgress() == progressDialog
                                    .getMax()) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Video Save Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Reads the position taken from selectedPosition, which the favourite button set
            // just before creating this task.
            String videoUrl = videoUrls.get(position);
            // Same name rule as the other tasks: the text after the URL's last slash.
            String fileName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
            return downloadToFavourite(videoUrl, fileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Called on the main thread after the copy returns true or false.
            finishDownload(result);
        }

        protected void finishDownload(Boolean param) {
            if (param && progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Download successfully...", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Saves url to <external storage>/<app_name>/<fileName>. mkdir creates only the last folder
     * level. An IOException ends the copy, deletes the file it had started and returns false.
     */
    private boolean downloadToAppFolder(String url, String fileName) {
        // Declared outside the try so the catch can delete a partly written file. It stays null
        // when the failure comes before the file is opened, for example when connect fails.
        File file = null;
        try {
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getString(R.string.app_name) ;
            File mFolder = new File(folderPath);
            mFolder.mkdir();

            URL videoUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) videoUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            file = new File(mFolder, fileName);
            FileOutputStream output = new FileOutputStream(file);
            // An error status throws here, after the empty file was already created, so the catch
            // removes it.
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the loop
            // stops only at the end. A 2500-byte body is written as 1024, 1024 and 452 bytes.
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }

            output.close();
            return true;
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }

    /**
     * Copies url to <external storage>/Favourite/<fileName> the same way as downloadToAppFolder.
     * An IOException deletes the started file and returns false.
     */
    private boolean downloadToFavourite(String url, String fileName) {
        File file = null;
        try {
            String folderPath = Environment.getExternalStorageDirectory() + File.separator +"Favourite" ;
            File mFolder = new File(folderPath);
            // mkdir returns false without error when the folder exists, as it does after the
            // favourite button's mkdirs.
            mFolder.mkdir();

            URL videoUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) videoUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            file = new File(mFolder, fileName);
            FileOutputStream output = new FileOutputStream(file);
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }

            output.close();
            return true;
        } catch (IOException e) {
            // A failed copy removes the partial file, so no truncated video is left in the folder.
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }
}
