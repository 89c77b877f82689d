/*
 * Builds a black full-screen ViewPager over the image paths passed in the arguments and opens it
 * at the given index. newInstance turns the photos into a path list before they go into the
 * Bundle. runWhenShown lets callers queue work until the view exists. Queued actions are posted to
 * the view in onViewCreated, while calls made after that run at once on the caller's thread.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.tm.support.mic.tmsupmicsdk.album.adapter.PhotoPagerAdapter;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pager over the photos of the album grid, opened at the tapped photo. The tapped cell's
 * screen position and size come along in the arguments.
 */
public class PhotoPagerFragment extends Fragment {

    private static final String KEY_PATHS = "PATHS";
    private static final String KEY_INDEX = "INDEX";
    private static final String KEY_LOCATION = "LOCATION";
    private static final String KEY_WIDTH = "WIDTH";
    private static final String KEY_HEIGHT = "HEIGHT";

    /**
     * Actions queued by runWhenShown before the view exists; onViewCreated drains and clears them.
     */
    private final List<Runnable> pendingWhenShown = new ArrayList<>();

    public static PhotoPagerFragment newInstance(List<Photo> photos, int index, int[] location, int width, int height) {
        // Only paths go into the Bundle, because a list of Photo objects could not be stored there
        // as is.
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_PATHS, paths);
        args.putInt(KEY_INDEX, index);
        args.putIntArray(KEY_LOCATION, location);
        args.putInt(KEY_WIDTH, width);
        args.putInt(KEY_HEIGHT, height);
        PhotoPagerFragment fragment = new PhotoPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager viewPager = new ViewPager(inflater.getContext());
        // A view built in code has no id, so one is generated; Android saves and restores view
        // state by id.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(0xFF000000);
        viewPager.setAdapter(new PhotoPagerAdapter(Glide.with(this), getArguments().getStringArrayList(KEY_PATHS)));
        // Comes after setAdapter because ViewPager ignores setCurrentItem while it has no adapter;
        // the index defaults to 0.
        viewPager.setCurrentItem(getArguments().getInt(KEY_INDEX, 0));
        return viewPager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Runnable runnable : pendingWhenShown) {
            // Posting defers each action to a later main-thread message, and the actions run in
            // the order they were queued.
            view.post(runnable);
        }
        pendingWhenShown.clear();
    }

    /** Runs action once the pager is on screen (at once when it already is). */
    public void runWhenShown(Runnable action) {
        if (getView() != null) {
            action.run();
        } else {
            pendingWhenShown.add(action);
        }
    }
}
