/*
 * RecyclerView adapter that shows a mixed list of images and videos. Each item's media type picks
 * view type 0 or 1, and that type chooses both the layout inflated and the holder class that binds
 * it. Click and long-click listeners go to both holder kinds, while the selectable flag and the
 * FaqVideoCallback reach only video holders. Video holders are released when RecyclerView recycles
 * them.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.holder.ChatMediaImageHolder;
import com.tm.support.mic.tmsupmicsdk.biz.chat.holder.ChatMediaVideoHolder;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqVideoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 多态视频图片
 */

@NBSInstrumented
public class ChatMediaPreViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<ImageMessageBean> items = new ArrayList<>();
    private boolean selectable;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private FaqVideoCallback mediaListener;

    public ChatMediaPreViewAdapter(List<ImageMessageBean> items, View.OnLongClickListener longClickListener,
                                   View.OnClickListener clickListener, FaqVideoCallback mediaFileListener,
                                   final boolean selectable) {
        // The list is kept as passed, replacing the empty default, so it must not be null, and
        // later changes to it appear only after the adapter is notified.
        this.items = items;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.selectable = selectable;
        this.mediaListener = mediaFileListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 媒体类型0为图片，其余为视频
        if (items.get(position).getMediaType() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tags the row with its position for the NBS instrumentation agent before binding.
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The cast relies on onCreateViewHolder having built an image holder for type 0 and a
        // video holder otherwise, so both methods must keep the same type numbers.
        if (holder.getItemViewType() == 0) {
            ChatMediaImageHolder imageHolder = (ChatMediaImageHolder) holder;
            imageHolder.bindImage(position, items.get(position));
        } else {
            ChatMediaVideoHolder videoHolder = (ChatMediaVideoHolder) holder;
            videoHolder.bindVideo(position, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.y5,
                    parent, false);
            return new ChatMediaImageHolder(view, parent.getContext(), longClickListener, clickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z5, parent,
                    false);
            return new ChatMediaVideoHolder(view, parent.getContext(), longClickListener, clickListener, selectable, mediaListener);

        }
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Frees whatever the video holder holds before RecyclerView reuses it for another item;
        // image holders need no such step here.
        if (holder instanceof ChatMediaVideoHolder) {
            ((ChatMediaVideoHolder)holder).release();
        }
    }

}
