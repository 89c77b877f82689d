// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.sdkadapter.remoteuser;

import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

/** Renders the remote users' streams of a TRTCCloud into the views the call screen gives. */
public class TRTCRemoteUserManager {

    /** Where the remote users' video goes. */
    public interface IView {
        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);
        default void onRemoteViewStatusUpdate(String userId, boolean isMuteVideo) {}
        default void onSnapshotRemoteView(Bitmap bitmap) {}
    }

    private final TRTCCloud mTRTCCloud;
    private final IView mIView;
    private final Map<String, TXCloudVideoView> mRendering = new HashMap<>();
    private String mMixUserId;

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView iView, boolean isCustomCaptureAndRender) {
        mTRTCCloud = trtcCloud;
        mIView = iView;
    }

    public void setMixUserId(String userId) { mMixUserId = userId; }

    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        startSDKRender(userId, streamType, view);
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        stopSDKRender(userId, streamType);
    }

    public void startSDKRender(String userId, int streamType, TXCloudVideoView view) {
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.startRemoteSubStreamView(userId, view);
        } else {
            mTRTCCloud.startRemoteView(userId, view);
        }
        mRendering.put(userId + "_" + streamType, view);
    }

    public void stopSDKRender(String userId, int streamType) {
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.stopRemoteSubStreamView(userId);
        } else {
            mTRTCCloud.stopRemoteView(userId);
        }
        mRendering.remove(userId + "_" + streamType);
    }

    public void removeRemoteUser(String userId) {
        stopSDKRender(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        stopSDKRender(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    }

    /** Mixing streams on the server is not used for a one-to-one call. */
    public void updateCloudMixtureParams() {}

    public void destroy() { mRendering.clear(); }
}
