/*
 * Holds the views of one audience row: a container whose background carries the annotation border,
 * the user's name, and the audio-state icon.
 */
package com.zennoza.library_room.ar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.library_room.R;

/**
 * 观众view hodler
 */
public class AudienceViewHodler extends RecyclerView.ViewHolder {
    /**
     * Its background is cast to GradientDrawable by the adapter, so the layout must give this view
     * a shape drawable.
     */
    public LinearLayout item_lin;
    //用户名称tv
    public TextView mAudienceName;
    //远程音频设置标识
    public ImageView audioIv;

    public AudienceViewHodler(View itemView) {
        super(itemView);
        item_lin =  itemView.findViewById(R.id.ar_item_lin);
        mAudienceName = itemView.findViewById(R.id.rtc_audience_name_item_tv);
        audioIv = itemView.findViewById(R.id.rtc_audience_audio_item_iv);
    }
}
