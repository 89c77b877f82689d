/*
 * Binds a RecyclerView grid of local images, each cell made square at itemWidth with itemSpacing
 * margins and loaded through CacheManager. Selection is a set of adapter positions that callers
 * change with select and unselect; each bind reads it to set the mask filter and check box image.
 * Taps go to the OnItemClickListener with the holder's current position. None of addData,
 * clearData, select or unselect calls notify, so the grid redraws only when the caller notifies
 * the adapter.
 */
package cn.pelmelix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.pelmelix.R;
import cn.pelmelix.impl.OnItemClickListener;
import cn.pelmelix.model.TMPhotoImage;
import cn.pelmelix.utils.CacheManager;

/**
 * Square thumbnails of the photo picker. A selected item is dimmed (mask y3) and shows the checked
 * box (A3); in avatar mode there is no check box.
 */
public class TMNewPhotosAdapter extends RecyclerView.Adapter<TMNewPhotosAdapter.PhotoHolder> {

    private final List<TMPhotoImage> images = new ArrayList<>();
    /**
     * Holds positions, not the images themselves; clearData empties it together with the list.
     */
    private final Set<Integer> selected = new HashSet<>();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).considerExifParams(true).build();
    private boolean avatarMode;
    private int itemSpacing;
    private int itemWidth;
    private OnItemClickListener onItemClickListener;

    public void addData(List<TMPhotoImage> data) {
        // New images go in front of those already held, e.g. holding [c] and adding [a, b] gives
        // [a, b, c].
        images.addAll(0, data);
    }

    public void clearData() {
        images.clear();
        selected.clear();
    }

    public TMPhotoImage getItem(int position) {
        return images.get(position);
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void select(int position) {
        selected.add(position);
    }

    public void unselect(int position) {
        // Set has only remove(Object), so the int is boxed and removed as a value, not used as an
        // index.
        selected.remove(position);
    }

    public void setAvatarMode() {
        avatarMode = true;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p7_pelmelix_photo_item, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // An itemWidth of 0 keeps the size from the layout; otherwise width and height are both
        // forced to itemWidth.
        if (itemWidth > 0) {
            params.width = itemWidth;
            params.height = itemWidth;
        }
        // Margins apply only when the params support them, which RecyclerView's own params do.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        }
        // Setting the params again makes the view request a layout with the new size and margins.
        holder.itemView.setLayoutParams(params);
        CacheManager.getInstance().displayImage("file://" + images.get(position).getImagePath(), holder.photo, options);
        boolean isSelected = isSelected(position);
        if (isSelected) {
            holder.mask.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.mask.clearColorFilter();
        }
        // Set on every bind because holders are reused between items.
        holder.checkbox.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
        holder.checkbox.setImageResource(isSelected ? R.drawable.i3 : R.drawable.j3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than bind time, so it stays correct
                    // if items moved after binding; it can be NO_POSITION (-1) while the holder is
                    // being removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Finds the three image views once per inflated cell, so binding does not search the view tree
     * each time.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView mask;
        final ImageView checkbox;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.p7_pelmelix_photo);
            mask = itemView.findViewById(R.id.y3);
            checkbox = itemView.findViewById(R.id.A3);
        }
    }
}
