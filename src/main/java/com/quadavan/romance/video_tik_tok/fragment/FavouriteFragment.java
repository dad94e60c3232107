/*
 * Lists the names in <external storage>/Favourite, the folder the favourite download task writes,
 * each time its view is created. It shows them in a one-column grid through
 * FavouriteCreationAdapter, which also receives the folder's absolute path. A missing or
 * unreadable folder gives a toast and an empty list.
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
import com.quadavan.romance.video_tik_tok.adapter.FavouriteCreationAdapter;

import java.io.File;
import java.util.ArrayList;

public class FavouriteFragment extends Fragment {
        RecyclerView recyclerView;
        /**
         * The list outlives the view, so each onCreateView refills it.
         */
        final ArrayList<String> files = new ArrayList<>();

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview2);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_fragment_favourite,container,false);
        bindViews(view);
        // java.io.File drops the trailing slashes, so the getAbsolutePath passed below ends in
        // "Favourite" with no separator.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Favourite//");

        // list returns bare names, not paths, in no guaranteed order, or null when the folder is
        // absent or cannot be read; this fragment does not create the folder.
        String[] allFiles = file.list();
        files.clear();
        if (allFiles==null)
            Toast.makeText(getActivity(), "No Creation are found", Toast.LENGTH_SHORT).show();
        else
        for (String myFile : allFiles) {
            files.add(myFile);
        }

        FavouriteCreationAdapter adapter = new FavouriteCreationAdapter(getActivity(), files,file.getAbsolutePath());

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }
    }
