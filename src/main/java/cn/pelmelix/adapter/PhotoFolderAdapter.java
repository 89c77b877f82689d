/*
 * Feeds a list view from a list of TMPhotoFolder, one row per folder, reusing rows the list passes
 * back as convertView. setFolders swaps the whole list and redraws. getView fills the name and
 * count texts and loads the cover through the shared CacheManager.
 */
package cn.pelmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.pelmelix.R;
import cn.pelmelix.model.TMPhotoFolder;
import cn.pelmelix.utils.CacheManager;

/** Rows of the photo folder list: cover image, folder name and image count, in list order. */
public class PhotoFolderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, because setFolders replaces it whole; null counts as an empty list in getCount.
     */
    private List<TMPhotoFolder> folders;

    public PhotoFolderAdapter(Context context, List<TMPhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setFolders(List<TMPhotoFolder> folders) {
        this.folders = folders;
        // Without this notify the list keeps showing rows from the old list until it next asks for
        // data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public TMPhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached; the list attaches
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.p7_pelmelix_folder_item, parent, false);
        }
        TMPhotoFolder folder = getItem(position);
        ImageView cover = convertView.findViewById(R.id.p7_pelmelix_folder_cover);
        TextView name = convertView.findViewById(R.id.p7_pelmelix_folder_name);
        TextView count = convertView.findViewById(R.id.p7_pelmelix_folder_count);
        name.setText(folder.getBucketName());
        count.setText(String.valueOf(folder.getCount()));
        CacheManager.getInstance().displayImage("file://" + folder.getFirstImagePath(), cover);
        return convertView;
    }
}
