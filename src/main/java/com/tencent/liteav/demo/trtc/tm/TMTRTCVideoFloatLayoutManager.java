/*
 * Lays out one video view per user and stream type in a frame. The list order decides placement:
 * index 0 fills the whole area, and later views are small portrait tiles stacked in the top-right
 * corner, drawn above the full view. Views are created on demand, and removing or promoting one
 * rebuilds the layout. Several hooks for modes, network quality and volume bars do nothing.
 */
package com.tencent.liteav.demo.trtc.tm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * The video area of a call: the first view fills the layout, the others float small in the top
 * right corner. Tapping the full view or a floating one tells the listener.
 */
public class TMTRTCVideoFloatLayoutManager extends FrameLayout {

    public interface FirstViewClickListener {
        void onFirstClickListener();
    }

    /**
     * One video slot. The pair of userId and streamType is unique within mEntities, because
     * allocCloudVideoView reuses an existing match.
     */
    private static class Entity {
        String userId;
        int streamType;
        TXCloudVideoView view;
    }

    /**
     * The list order is the layout order: index 0 is drawn full size, and the rest float.
     */
    private final List<Entity> mEntities = new ArrayList<>();
    private String mSelfUserId;
    private FirstViewClickListener mFirstViewClickListener;

    public TMTRTCVideoFloatLayoutManager(Context context) {
        super(context);
    }

    public TMTRTCVideoFloatLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepts any mode and ignores it, because placement here depends only on list order.
     */
    public void initLayoutMode(int mode) {
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    public void setFirstVideoClickListener(FirstViewClickListener listener) {
        mFirstViewClickListener = listener;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        Entity entity = find(userId, streamType);
        return entity == null ? null : entity.view;
    }

    /**
     * Idempotent per user and stream: a second call returns the same view without adding another.
     * The first view ever allocated takes the full area.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        // Rejecting a null id keeps every stored userId non-null, which find relies on when it
        // calls equals.
        if (userId == null) {
            return null;
        }
        Entity entity = find(userId, streamType);
        if (entity != null) {
            return entity.view;
        }
        entity = new Entity();
        entity.userId = userId;
        entity.streamType = streamType;
        entity.view = new TXCloudVideoView(getContext());
        mEntities.add(entity);
        addView(entity.view);
        relayout();
        return entity.view;
    }

    /**
     * Removing the entry at index 0 promotes the next one to full size on relayout. An unknown
     * pair does nothing.
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        Entity entity = find(userId, streamType);
        if (entity != null) {
            mEntities.remove(entity);
            removeView(entity.view);
            relayout();
        }
    }

    /** A remote user's big video takes the full area; the own preview floats. */
    public void updateVideoFill(String userId) {
        // Only the big stream is looked up, so a user who has only a small stream here is not
        // promoted. An entry already at index 0 needs no relayout.
        Entity entity = find(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null && mEntities.indexOf(entity) != 0) {
            mEntities.remove(entity);
            mEntities.add(0, entity);
            relayout();
        }
    }

    public void updateVideoStatus(String userId, boolean available) {
        Entity entity = find(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            // INVISIBLE rather than GONE keeps the view's space and place in the corner stack
            // while its video is off.
            entity.view.setVisibility(available ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Network quality and the volume bars are not shown in this layout, so these calls have no
     * effect.
     */
    public void updateNetworkQuality(String userId, int quality) {
    }

    public void showAllAudioVolumeProgressBar() {
    }

    public void hideAllAudioVolumeProgressBar() {
    }

    private Entity find(String userId, int streamType) {
        for (Entity entity : mEntities) {
            // streamType is compared first, which is cheap, and userId is never null here, so
            // equals cannot throw.
            if (entity.streamType == streamType && entity.userId.equals(userId)) {
                return entity;
            }
        }
        return null;
    }

    private void relayout() {
        // The tile width is 120 dp in pixels. At density 2.0 that is 240 px, and the height is 240
        // * 16 / 9 = 426 px after integer division.
        int small = (int) (getResources().getDisplayMetrics().density * 120);
        for (int i = 0; i < mEntities.size(); i++) {
            final View view = mEntities.get(i).view;
            LayoutParams params;
            if (i == 0) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LayoutParams(small, small * 16 / 9);
                // Every floating tile gets the same end and top gravity, so the tiles overlap in
                // one corner rather than tiling.
                params.gravity = android.view.Gravity.END | android.view.Gravity.TOP;
            }
            // Each view, full or floating, gets a listener that calls the same first-view
            // callback. A tap anywhere in the video area reaches it, and a null listener ignores
            // the tap.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFirstViewClickListener != null) {
                        mFirstViewClickListener.onFirstClickListener();
                    }
                }
            });
            view.setLayoutParams(params);
            if (i > 0) {
                // bringToFront moves the child to the end of the draw order. Applying it in list
                // order leaves the full view underneath and the last floating tile on top.
                view.bringToFront();
            }
        }
    }
}
