/*
 * Shows the photos of the directory at currentDirectoryIndex as square cells sized from the screen
 * width. An optional camera cell at position 0 shifts every photo by one. Selection is kept as a
 * list of paths, not positions, so a check survives a folder switch and shows again wherever that
 * path appears. A check tap asks PhotoCheckFilter first, then toggles the path, redraws the cell
 * and tells OnPhotoSelectedListener. A cell tap goes to the preview listener when preview is on
 * and otherwise acts like a check tap. The setters store state without notifying the adapter.
 */
package com.tm.support.mic.tmsupmicsdk.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.event.OnPhotoItemClickListener;
import com.tm.support.mic.tmsupmicsdk.album.event.OnPhotoSelectedListener;
import com.tm.support.mic.tmsupmicsdk.album.event.PhotoCheckFilter;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Square cells of one album folder (the current directory), optionally after a camera cell. A
 * cell's check box (p7_album_check) selects the photo; the picked paths stay picked across folders
 * until clearSelection.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for the camera cell and the photo cells; both inflate the same layout.
     */
    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final Context context;
    private final RequestManager glideManager;
    private final List<PhotoDirectory> directories;
    private final int imageSize;
    /**
     * Picked photo paths in the order they were checked. A path appears at most once, because a
     * check tap adds it only when it is absent.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private int currentDirectoryIndex = 0;
    private boolean showCamera;
    private boolean previewEnable = true;
    private OnPhotoItemClickListener onPhotoClickListener;
    private View.OnClickListener onCameraClickListener;
    private PhotoCheckFilter photoCheckFilter;
    private OnPhotoSelectedListener onPhotoSelectedListener;

    public PhotoGridAdapter(Context context, RequestManager glideManager, List<PhotoDirectory> directories, int column) {
        this.context = context;
        this.glideManager = glideManager;
        this.directories = directories;
        // Cell edge in pixels, fixed at construction. A 1080-pixel-wide screen with 4 columns
        // gives 270, and integer division drops any remainder.
        this.imageSize = context.getResources().getDisplayMetrics().widthPixels / column;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    public void setOnPhotoClickListener(OnPhotoItemClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        this.onCameraClickListener = listener;
    }

    public void setPhotoCheckFilter(PhotoCheckFilter filter) {
        this.photoCheckFilter = filter;
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        this.onPhotoSelectedListener = listener;
    }

    public void setCurrentDirectoryIndex(int index) {
        this.currentDirectoryIndex = index;
    }

    public List<Photo> getCurrentPhotos() {
        // An index past the end, a null list or a folder with no photo list all give an empty
        // list, so the grid shows zero photo cells instead of throwing.
        if (directories == null || currentDirectoryIndex >= directories.size()
                || directories.get(currentDirectoryIndex).getPhotos() == null) {
            return Collections.emptyList();
        }
        return directories.get(currentDirectoryIndex).getPhotos();
    }

    public int getSelectedItemCount() {
        return selectedPaths.size();
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedPaths);
    }

    public void clearSelection() {
        selectedPaths.clear();
    }

    private boolean isCameraCell(int position) {
        return showCamera && position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isCameraCell(position) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // Example: 10 photos with the camera on gives 11 cells, with the camera at 0 and the
        // photos at 1 to 10.
        return getCurrentPhotos().size() + (showCamera ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.p7_album_photo_item, parent, false);
        view.getLayoutParams().width = imageSize;
        view.getLayoutParams().height = imageSize;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ImageView photoView = holder.itemView.findViewById(R.id.p7_album_photo);
        final ImageView checkView = holder.itemView.findViewById(R.id.p7_album_check);
        if (isCameraCell(position)) {
            // Clears any pending load on this recycled view first, so a late photo cannot replace
            // the camera icon.
            glideManager.clear(photoView);
            photoView.setImageResource(android.R.drawable.ic_menu_camera);
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            checkView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(onCameraClickListener);
            return;
        }
        // Undoes the camera shift: with the camera on, position 3 shows photo 2.
        final int photoIndex = showCamera ? position - 1 : position;
        final Photo photo = getCurrentPhotos().get(photoIndex);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        glideManager.load(Uri.fromFile(new File(photo.getPath()))).into(photoView);
        checkView.setVisibility(View.VISIBLE);
        checkView.setSelected(selectedPaths.contains(photo.getPath()));
        // Check state is looked up by path on every bind, so a recycled cell never keeps another
        // photo's check.
        checkView.setImageResource(selectedPaths.contains(photo.getPath())
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = selectedPaths.contains(photo.getPath());
                // The filter sees the state and the count from before the toggle; returning false
                // leaves both the selection and the cell untouched.
                if (photoCheckFilter != null
                        && !photoCheckFilter.isCheckAllowed(photoIndex, photo, isSelected, selectedPaths.size())) {
                    return;
                }
                if (isSelected) {
                    selectedPaths.remove(photo.getPath());
                } else {
                    selectedPaths.add(photo.getPath());
                }
                // Uses the holder's current position instead of the bound one, since cells can
                // move after binding.
                notifyItemChanged(holder.getAdapterPosition());
                if (onPhotoSelectedListener != null) {
                    // Reports the new state, the opposite of isSelected, with isPreView false
                    // because this tap came from the grid.
                    onPhotoSelectedListener.onPhotoSelected(photoIndex, photo, !isSelected, false);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewEnable && onPhotoClickListener != null) {
                    // Passes the raw adapter position plus showCamera, leaving the listener to
                    // subtract the camera cell.
                    onPhotoClickListener.onItemClick(v, holder.getAdapterPosition(), showCamera);
                } else {
                    // Without preview, a cell tap runs the check box's own handler, filter
                    // included.
                    checkView.performClick();
                }
            }
        });
    }
}
