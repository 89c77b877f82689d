/*
 * Turns a list of PhotoDirectory into rows for a list widget, one row per folder in list order.
 * getView reuses a recycled row when given one and otherwise inflates p7_album_dir_item. It then
 * fills the row's cover, name and photo count.
 */
package com.tm.support.mic.tmsupmicsdk.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.PhotoDirectory;

import java.io.File;
import java.util.List;

/** Rows of the album's folder list: cover, name and photo count, in list order. */
public class DirectoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhotoDirectory> directories;

    public DirectoryAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return directories == null ? 0 : directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.p7_album_dir_item, parent, false);
        }
        PhotoDirectory directory = getItem(position);
        ImageView cover = convertView.findViewById(R.id.p7_album_dir_cover);
        TextView name = convertView.findViewById(R.id.p7_album_dir_name);
        TextView count = convertView.findViewById(R.id.p7_album_dir_count);
        name.setText(directory.getName());
        // The count comes from the folder's path list, which addPhoto fills in step with its
        // photos.
        count.setText(String.valueOf(directory.getPhotoPaths().size()));
        String coverPath = directory.getCoverPath();
        // A recycled row may still show another folder's cover, so a folder without photos clears
        // the image instead of leaving it.
        if (coverPath != null) {
            Glide.with(context).load(Uri.fromFile(new File(coverPath))).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        return convertView;
    }
}
