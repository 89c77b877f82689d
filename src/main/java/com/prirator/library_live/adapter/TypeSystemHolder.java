/*
 * Binds a revoked message (view type 3 in the adapter) as plain text with no name, icon or
 * styling.
 */
package com.prirator.library_live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.library_live.R;
import com.prirator.library_live.bean.LiveRoomTextMsg;

public class TypeSystemHolder extends RecyclerView.ViewHolder {

    public TextView mContentView;
    public TypeSystemHolder(@NonNull View itemView) {
        super(itemView);
        mContentView = itemView.findViewById(R.id.s1);
    }

    /**
     * Shows the raw content and ignores the context and every sender field.
     */
    public void bindHolder(Context mContext, LiveRoomTextMsg liveRoomTextMsg) {
        String message = liveRoomTextMsg.getContent();
        mContentView.setText(message);
    }

}
