/*
 * Creates a PhotoView page for each path on demand and frees it when the pager drops it, so only
 * the pages the pager keeps around hold images.
 */
package com.tm.support.mic.tmsupmicsdk.album.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** One zoomable page per image path, loaded through the screen's Glide manager. */
public class PhotoPagerAdapter extends PagerAdapter {

    private final RequestManager glideManager;
    private final List<String> paths;

    public PhotoPagerAdapter(RequestManager glideManager, List<String> paths) {
        this.glideManager = glideManager;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        String path = paths.get(position);
        // Paths starting with "http" load as URLs; anything else is read as a local file path.
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        glideManager.load(uri).into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Cancels the page's load and releases its image before removing it, so a finished load
        // cannot land in a detached view.
        glideManager.clear(view);
        container.removeView(view);
    }
}
