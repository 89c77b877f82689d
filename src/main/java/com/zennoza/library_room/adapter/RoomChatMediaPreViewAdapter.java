/*
 * Shows one page per ImageInfoBean, inflating the image page layout and passing the context and
 * both listeners to each holder. Binding hands the position and the bean to
 * RoomChatMediaImageHolder.bindMedia. The list is the caller's own reference, so later changes to
 * it appear after the caller notifies the adapter.
 */
package com.zennoza.library_room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.ImageInfoBean;

import java.util.List;

/**
 * Pages of the room chat's picture preview, one picture a page.
 */
public class RoomChatMediaPreViewAdapter extends RecyclerView.Adapter<RoomChatMediaImageHolder> {
    private final List<ImageInfoBean> mImageInfos;
    private final View.OnLongClickListener mLongClickListener;
    private final View.OnClickListener mClickListener;
    /** The room preview only pages pictures; kept for the caller's signature. */
    private final boolean isVideo;

    public RoomChatMediaPreViewAdapter(List<ImageInfoBean> imageInfos, View.OnLongClickListener longClickListener,
                                       View.OnClickListener clickListener, boolean isVideo) {
        this.mImageInfos = imageInfos;
        this.mLongClickListener = longClickListener;
        this.mClickListener = clickListener;
        this.isVideo = isVideo;
    }

    @NonNull
    @Override
    public RoomChatMediaImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the page itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_room_item_chat_media_image, parent, false);
        return new RoomChatMediaImageHolder(view, parent.getContext(), mLongClickListener, mClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomChatMediaImageHolder holder, int position) {
        // Passes the position as well as the bean, so the holder knows which page it shows.
        holder.bindMedia(position, mImageInfos.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages, so onBindViewHolder is never called on it.
        return mImageInfos == null ? 0 : mImageInfos.size();
    }
}
