/*
 * Lists the files in the app folder, <external storage>/<app_name>, where the download and share
 * tasks save videos. It shows them in a one-column grid through AppFolderCreationAdapter together
 * with the folder's absolute path. The list is rebuilt each time the view is created.
 */
package com.quadavan.romance.video_tik_tok.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quadavan.romance.video_tik_tok.R;
import com.quadavan.romance.video_tik_tok.adapter.AppFolderCreationAdapter;

import java.io.File;
import java.util.ArrayList;

public class UnFavouriteFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * The list outlives the view, so each onCreateView refills it.
     */
    final ArrayList<String> files = new ArrayList<>();

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_fragment_un_favourite,container,false);
        bindViews(view);
        File file = new File(Environment.getExternalStorageDirectory()+ "/" + getResources().getString(R.string.app_name) + "/");


        // Creating the folder first means list normally returns an empty array rather than null on
        // first use; mkdir makes only the last folder, so null remains possible when storage
        // cannot be read.
        file.mkdir();

        String[] allFiles = file.list();
        files.clear();
        if (allFiles==null)
            Toast.makeText(getActivity(), "No Creation are found", Toast.LENGTH_SHORT).show();
        else
        for (String myFile : allFiles) {
            files.add(myFile);
        }

        AppFolderCreationAdapter adapter = new AppFolderCreationAdapter(getActivity(), files,file.getAbsolutePath());


        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


        return view;

    }
}
