/*
 * Lists saved favourite files as RecyclerView rows with preview, share and delete buttons, built
 * by createHolder and wired by bindItem. The names in paths are relative to folderPath for preview
 * and share, while deleteItem looks them up under the Favourite folder on external storage.
 * Confirming a delete removes the file and the row, then shows a short toast. Click handlers share
 * the adapter's paths list, so removals shift the positions later rows rebind with.
 */
package com.quadavan.romance.video_tik_tok.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadavan.romance.video_tik_tok.R;
import com.quadavan.romance.video_tik_tok.RomanceVideo_QuadaVan_CreationPreview;

import java.io.File;
import java.util.ArrayList;

public class FavouriteCreationAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    String folderPath;
    public ArrayList<String> paths;
    Bitmap currentBitmap;

    /**
     * The context must be an Activity or the cast throws. The list is kept by reference, so the
     * caller sees the removals made by deleteItem.
     */
    public FavouriteCreationAdapter(Context context, ArrayList<String> paths, String folderPath) {
        this.activity = (Activity) context;
        this.paths = paths;
        this.folderPath = folderPath;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getItemCount() {

        return paths.size();
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FavouriteViewHolder) holder, position);
    }

    public void bindItem(final FavouriteViewHolder holder, final int position) {
        // Decodes the row's file on every bind, and the result replaces the value in the one field
        // shared by all rows. decodeFile returns null for a file that is not an image.
        currentBitmap = BitmapFactory.decodeFile(folderPath + "/" + paths.get(position));

        // Each listener captures the position it was bound with. Rows after a deleted one are
        // rebound through notifyItemRangeChanged, which refreshes those captured values.
        holder.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RomanceVideo_QuadaVan_CreationPreview.class);
                intent.putExtra("path", folderPath + "/" + paths.get(position));
                activity.startActivity(intent);
                // Finishing this activity takes it off the back stack, so leaving the preview does
                // not come back to this list.
                activity.finish();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(new File(folderPath + "/" + paths.get(position)));
                // The MIME type is looked up from the file extension: mp4 gives video/mp4, and an
                // unknown extension gives null.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                share.setType(type);
                share.setAction(Intent.ACTION_SEND);
                type = type == null ? "*/*" : type;
                share.setType(type);

                share.putExtra(Intent.EXTRA_STREAM, uri);
                holder.itemView.getContext().startActivity(Intent.createChooser(share, "Where you want to share?"));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                builder.setMessage("Sure To Delete This Image?");
                // Back and outside taps cannot close this dialog; only Yes or No does.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteItem removes the file and the row before the toast is shown.
                        deleteItem(position);
                        File file = new File(String.valueOf(currentBitmap));
                        file.delete();
                        Toast.makeText(activity, "Delete", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * All rows share one layout, so viewType is not used.
     */
    public FavouriteViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_creation_item, viewGroup, false);
        return new FavouriteViewHolder(view);
    }

    /**
     * Looks up the three buttons once per row view so binds only swap listeners.
     */
    public class FavouriteViewHolder extends RecyclerView.ViewHolder {
        ImageView previewButton;
        ImageView shareButton;
        ImageView deleteButton;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            shareButton = (ImageView) itemView.findViewById(R.id.sharecreation);
            deleteButton = (ImageView) itemView.findViewById(R.id.deletecreation);
            previewButton = (ImageView) itemView.findViewById(R.id.vv);
        }

    }

    /**
     * The directory part ends in a doubled slash, which java.io.File collapses, so the name a.mp4
     * resolves to <external storage>/Favourite/a.mp4. The file is deleted before its entry, since
     * the path is read from paths.get(index). For index 1 in a list of 3,
     * notifyItemRangeChanged(1, 2) rebinds the rows after it.
     */
    public void deleteItem(int index) {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fdelete = filepath + "/Favourite"+"/"+"/" ;
        File file = new File(fdelete+paths.get(index));
        if (file.exists()) {
            file.delete();
        }
        paths.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, paths.size());
    }
}
