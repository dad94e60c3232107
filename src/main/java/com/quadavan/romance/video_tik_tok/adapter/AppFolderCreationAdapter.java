/*
 * Shows the files of one folder as RecyclerView rows, each with preview, share and delete buttons.
 * The names in paths are relative to folderPath. createHolder builds the rows, and bindItem wires
 * them up with click handlers that read the list when clicked. Preview and share use folderPath,
 * while deleteItem builds its path from the app-name folder on external storage. A delete then
 * shrinks the shared paths list and notifies the adapter, so the rows after it rebind.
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

import com.quadavan.romance.video_tik_tok.R;
import com.quadavan.romance.video_tik_tok.RomanceVideo_QuadaVan_CreationPreview;

import java.io.File;
import java.util.ArrayList;

public class AppFolderCreationAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    String folderPath;
    public ArrayList<String> paths;
    Bitmap currentBitmap;

    /**
     * The context must be an Activity or the cast throws. The list is kept by reference, so
     * removals made by deleteItem are seen by whoever passed it in.
     */
    public AppFolderCreationAdapter(Context context, ArrayList<String> paths, String folderPath) {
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
    public AppFolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppFolderViewHolder) holder, position);
    }

    public void bindItem(final AppFolderViewHolder holder, final int position) {
        // Decodes the row's file again on every bind. decodeFile yields null for a file that is
        // not an image, and each result overwrites the one field shared by all rows.
        currentBitmap = BitmapFactory.decodeFile(folderPath + "/" + paths.get(position));

        // The listeners capture position at bind time. After a delete, notifyItemRangeChanged
        // makes the later rows rebind, so their captured positions match the shortened list.
        holder.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RomanceVideo_QuadaVan_CreationPreview.class);
                intent.putExtra("path", folderPath + "/" + paths.get(position));
                activity.startActivity(intent);
                // Finishing this activity takes it off the back stack, so leaving the preview does
                // not return here.
                activity.finish();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(new File(folderPath + "/" + paths.get(position)));
                // The MIME type comes from the file extension: for clip.mp4 the extension mp4
                // gives video/mp4, and an unknown extension gives null.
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
                // With cancel disabled, tapping outside or pressing Back does not close the
                // dialog, so the user must pick Yes or No.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(position);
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
     * Every row uses the same layout, so viewType is not used.
     */
    public AppFolderViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_creation_item, viewGroup, false);
        return new AppFolderViewHolder(view);
    }

    /**
     * Finds the three buttons once per row view, so each bind only replaces their listeners.
     */
    public class AppFolderViewHolder extends RecyclerView.ViewHolder {
        ImageView previewButton;
        ImageView shareButton;
        ImageView deleteButton;

        public AppFolderViewHolder(View itemView) {
            super(itemView);
            shareButton = (ImageView) itemView.findViewById(R.id.sharecreation);
            deleteButton = (ImageView) itemView.findViewById(R.id.deletecreation);
            previewButton = (ImageView) itemView.findViewById(R.id.vv);
        }

    }

    /**
     * Deletes the file before removing the entry, because the path is built from paths.get(index),
     * which would name a different file once the entry is gone. A missing file is skipped and the
     * row is still removed. Example: deleting index 2 from 5 items leaves 4, and
     * notifyItemRangeChanged(2, 4) rebinds rows from index 2 onwards.
     */
    public void deleteItem(int index) {
        String filepath = Environment.getExternalStorageDirectory().toString();
        String fdelete = filepath + "/" + this.activity.getString(R.string.app_name) + "/";
        File file = new File(fdelete+paths.get(index));
        if (file.exists()) {
            file.delete();
        }
        paths.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, paths.size());
    }
}
