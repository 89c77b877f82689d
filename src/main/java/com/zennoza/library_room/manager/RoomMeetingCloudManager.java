/*
 * Runs one user's session in a TRTC video room, together with an EasyAR drawing mode. Engine
 * events such as entering, remote joins and leaves, audio and video availability, volume and
 * custom commands come in through the listener methods. Each one updates per-user state in a
 * RoomUserStateManager, refreshes a RoomViewpageFrameLayout, then notifies the VideoCallBack and
 * the delegates, which are read again from RoomDelegateManager on every event. The constructor
 * only stores parameters, so initAndEnterRoom must run next: the engine manager, the state manager
 * and the layout stay null until then. Host and audience take different paths wherever mUserId is
 * compared with mHostUserId.
 */
package com.zennoza.library_room.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.easyar.arlibrary.ar.ARManager;
import com.easyar.arlibrary.ar.ColorBean;
import com.easyar.arlibrary.ar.GetAudienceColorCallBack;
import com.easyar.arlibrary.tools.ThreadPoolManager;
import com.zennoza.library_room.ar.ARColorManager;
import com.zennoza.library_room.ar.ARFragment;
import com.zennoza.library_room.ar.ARKeyConfig;
import com.zennoza.library_room.ar.ArColorBean;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.library_room.trtc.ConfigHelper;
import com.zennoza.library_room.trtc.RoomTrtcParams;
import com.zennoza.library_room.trtc.TRTCCloudManager;
import com.zennoza.library_room.trtc.feature.VideoConfig;
import com.zennoza.library_room.trtc.view.RoomViewpageFrameLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import delegate.RoomDelegate;

import delegate.UserListEventDelegate;

import callback.CallBack;

import videocall.ArOperationListener;

import videocall.VideoCallBack;

import roomevent.RoomEventListener;

import roominfo.RoomInfoListener;

/**
 * Listens to room events, TRTC engine and user-state callbacks, AR operations and room-info
 * replies at once, so the engine manager, the state manager and the layout all report back to this
 * one object.
 */
public class RoomMeetingCloudManager implements RoomEventListener,
        TRTCCloudManager.IView, RoomUserStateManager.IView, ArOperationListener, RoomInfoListener {


    private Context mContext;

    /**
     * Created in initAndEnterRoom, not in the constructor, so calls that use it fail until the
     * room has been entered.
     */
    private TRTCCloudManager mTRTCCloudManager;
    /**
     * Holds each user's audio, video, profile and speaking state; created in initAndEnterRoom
     * before the layout is bound.
     */
    private RoomUserStateManager mTRTCRemoteUserManager;

    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TRTCCloud mTRTCCloud;
    private RoomViewpageFrameLayout mTRTCVideoLayout;
    /**
     * Copied from the params, like the user ids and flags below, so the fields can change without
     * touching the original model.
     */
    private int mRoomId;
    private String mHostUserId;
    private String mUserId;
    private RoomDelegate delegate;
    private UserListEventDelegate userListEventDelegate;
    private VideoCallBack videoCallBack;
    private RoomTrtcParams mRtcParams;

    private int mAppScene;
    /**
     * Remembers whether the camera should be on; the AR exit and failure paths and onExitRoom
     * rebuild the preview from this flag.
     */
    private boolean mIsStartLocalPreview = false;
    /**
     * Whether local audio has been started; muteLocalAudio sets it, and transToMuteLocalAudio
     * reads it to decide if an unmute may act.
     */
    private boolean mIsStartLocalAudio = false;
    /**
     * Counts people in the room, this user included: one for a successful enter, plus one per
     * remote join, minus one per remote leave. Example: enter gives 1, two joins give 3, one leave
     * gives 2.
     */
    private int joinPersonNum = 0;
    /**
     * Set in initAndEnterRoom and cleared in exitRoom; onExitRoom uses it to choose between
     * destroying the engine manager and restoring the preview.
     */
    private boolean isJoinRoom = false;
    /**
     * True while this user is in AR mode; audio, video, join, leave and volume events then also
     * update the AR views.
     */
    private boolean isJoinArRoom = false;

    private boolean isFrontCamera = true;

    /**
     * Guards onJoinArMode against overlapping requests; every AR success and failure callback
     * clears it again.
     */
    private boolean isArOperating = false;

    /**
     * Builds the engine parameters from the model and takes the process-wide TRTCCloud singleton;
     * no engine manager or views are created here.
     */
    public RoomMeetingCloudManager(Context context, RoomTrtcParams model) {
        super();
        mContext = context;
        mRtcParams = model;

        mTRTCParams = new TRTCCloudDef.TRTCParams(mRtcParams.sdkAppId, mRtcParams.userId, mRtcParams.userSig,
                mRtcParams.roomId, "", "");
        mRoomId = mRtcParams.roomId;
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mAppScene = mRtcParams.appScene;
        mUserId = mRtcParams.userId;
        mHostUserId = mRtcParams.hostUserId;
        mIsStartLocalPreview = mRtcParams.isStartLocalPreview;
        mIsStartLocalAudio = mRtcParams.isStartLocalAudio;
        RemoteUserManager.getInstance().setSupplier(mRtcParams.isSuplier);

    }

    /**
     * Scales a 0–255 channel value to the 0–1 float range that ColorBean takes. Example: 238 gives
     * 238 / 255 ≈ 0.933, 0 gives 0.0 and 255 gives 1.0.
     */
    private  float countColor(int index){//0-255

        float x= index*1.0f/255;
        Log.d("easyar", "countColor x" + x);
        return x;
    }


    /**
     * Reverts the host's AR setup after the AR fragment fails to start: it turns off custom
     * capture, turns the G-sensor back on and restores the normal big stream. The camera comes
     * back only if mIsStartLocalPreview was set, and the flag itself is left unchanged.
     */
    private void hostJoinARModelFail() {
        mTRTCVideoLayout.showViewPage();
        mTRTCCloud.enableCustomVideoCapture(false);
        mTRTCCloudManager.enableGSensor(true);
        mTRTCCloudManager.setBigSteam();

        if (mIsStartLocalPreview) {
            mTRTCCloudManager.startLocalPreview();
            mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, true);
        } else {
            mTRTCCloudManager.stopLocalPreview();
            mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, false);
        }

        mTRTCVideoLayout.removeARFragment();
    }

    /**
     * Same teardown as hostJoinARModelFail, but it always restarts the camera through
     * startLocalPreview, which also sets mIsStartLocalPreview to true.
     */
    private void hostOutARModel() {
        mTRTCVideoLayout.showViewPage();
        mTRTCCloud.enableCustomVideoCapture(false);
        mTRTCCloudManager.enableGSensor(true);
        mTRTCCloudManager.setBigSteam();
        startLocalPreview();
        mTRTCVideoLayout.removeARFragment();
    }

    /**
     * Static, so the caller can ask whether the device supports AR before any manager exists,
     * using the key from ARKeyConfig.
     */
    public static boolean isSupportArEquipment(Activity activity) {
        boolean bool = ARManager.isAvailable(activity, ARKeyConfig.getKey(activity));
        return bool;
    }

    /**
     * A null id is ignored. When audio becomes available and the user has no view yet, a view is
     * allocated with video off, and only a new view registers audio and adds a grid cell. Status
     * and AR updates run for available and unavailable alike.
     */
    private void onAudioChange(String userId, int streamType, boolean available) {
        if (userId == null) {
            return;
        }
        if (available) {

            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, false);
                if (renderView != null) {

                    mTRTCRemoteUserManager.remoteUserAudioAvailable(userId, streamType);
                    mTRTCVideoLayout.updataAddUserGridLayout(userId);

                }
            }
        }
        // Only the big stream carries the user's audio flag, so small-stream events do not change
        // it.
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mTRTCRemoteUserManager.updateRemoteUserAudioStatus(userId, available);
            mTRTCVideoLayout.setAudioStatus(userId);
        }
        if (isJoinArRoom) {
            mTRTCVideoLayout.updateArAudioStatus(userId, available);
        }

        userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
        if (userListEventDelegate != null) {
            userListEventDelegate.onUserAudioStatus(userId, available);
        }

    }

    /**
     * Makes sure a newly entered remote user has a view and a grid cell, then starts them with
     * audio off until an availability event arrives.
     */
    private void onRemoteUserJoin(String userId, int streamType) {
        if (userId == null) {
            return;
        }
        TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
        if (renderView == null) {
            renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, false);
            if (renderView != null) {

                mTRTCRemoteUserManager.remoteUserAudioAvailable(userId, streamType);
                mTRTCVideoLayout.updataAddUserGridLayout(userId);

            }
        }
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            //视频流和音频流是一起过来的，只用在视频流的时候判断是可用的
            mTRTCRemoteUserManager.updateRemoteUserAudioStatus(userId, false);
            mTRTCVideoLayout.setAudioStatus(userId);
        }
    }

    /**
     * When video appears, an existing view is reused or a new one is allocated with video on, then
     * bound in the state manager. When video goes away, only the state manager is told; the view
     * is kept.
     */
    private void onVideoChange(String userId, int streamType, boolean available) {
        if (available) {
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, true);
            }
            if (renderView != null) {
                mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
                mTRTCVideoLayout.updataAddUserGridLayout(userId);
            }
        } else {
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
        }
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mTRTCRemoteUserManager.updateRemoteUserVideoStatus(userId, available);
            mTRTCVideoLayout.updateVideoStatus(userId, available);
        }

        // In AR mode only the host's video is mirrored to the AR view; video changes from audience
        // members are not shown there.
        if (isJoinArRoom) {
            if (userId.equals(mHostUserId)) {
                mTRTCVideoLayout.updateArVideoStatus(userId, available);

            }
        }

        userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
        if (userListEventDelegate != null) {
            userListEventDelegate.onUserVideoStatus(userId, available);
        }

    }


    /**
     * Host and audience draw permissions are kept apart in the layout, so the flag goes to
     * whichever side this user is on.
     */
    private void setSelfCanDraw(boolean canDraw) {
        if (mHostUserId.equals(mUserId)) {
            mTRTCVideoLayout.setHostCanDraw(canDraw);

        } else {
            mTRTCVideoLayout.setAudienceCanDraw(canDraw);
        }
    }


    /**
     * Sets up this user's own tile before the engine enters the room, binding the preview view and
     * turning on volume reports every 1000 ms. Its last step, muteLocalAudio, also sets
     * mIsStartLocalAudio and starts or stops the microphone to match isAudioAvailable.
     */
    private void startFirstLocalPreview(boolean isVideoAvailable, boolean isAudioAvailable) {
        TXCloudVideoView renderView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, isVideoAvailable);
        mTRTCCloudManager.setLocalPreviewView(renderView);
        enableAudioVolumeEvaluation(true);
        //音频流已经准备
        mTRTCRemoteUserManager.localUserAudioAvailable(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, isVideoAvailable, isAudioAvailable);

        if (isVideoAvailable) {
            mTRTCCloudManager.startLocalPreview();
            mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, true);

        } else {
            mTRTCCloudManager.stopLocalPreview();
            mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, false);
        }
        mTRTCVideoLayout.updataAddUserGridLayout(mTRTCParams.userId);
        mTRTCVideoLayout.updateVideoStatus(mTRTCParams.userId, isVideoAvailable);

        muteLocalAudio(!isAudioAvailable);
    }

    /**
     * Only the host's frozen-screen state is passed on; for audience members this does nothing.
     */
    public void anchorFrozenScreen(boolean frozenScreen) {
        if (mHostUserId.equals(mUserId)) {
            mTRTCVideoLayout.anchorFrozenScreen(frozenScreen);
        }
    }


    /**
     * Tears down the engine manager and clears the shared AR colour data held by the
     * ARColorManager singleton.
     */
    public void destroy() {
        mTRTCCloudManager.destroy();
        ARColorManager.getInstance().onDestroy();


    }


    // 启动进房音量统计
    public void enableAudioVolumeEvaluation(boolean isOpen) {
        if (isOpen) {
            mTRTCCloud.enableAudioVolumeEvaluation(1000);
        } else {
            mTRTCCloud.enableAudioVolumeEvaluation(0);
        }
    }

    /**
     * Video is enabled and published in the shared config and the local tile is prepared before
     * enterRoom, so the result arrives at onEnterRoom with the view already in place.
     */
    protected void enterRoom() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        videoConfig.setEnableVideo(true);
        videoConfig.setPublishVideo(true);
        startFirstLocalPreview(mIsStartLocalPreview, mIsStartLocalAudio);
        mTRTCCloudManager.enterRoom();
    }

    //退出房间
    public void exitRoom() {

        delegate = RoomDelegateManager.getInstance().getDelegate();
        if (delegate != null) {
            delegate.onUserLeaveRoom(mUserId);
        }

        RemoteUserManager.getInstance().clear();

        mTRTCCloud.stopLocalPreview();
        mTRTCCloudManager.exitRoom();

        isJoinRoom = false;
    }

    /**
     * Returns the user's existing view, or allocates one with video on, so the state manager
     * always gets a view while the layout can still provide one.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        TXCloudVideoView remoteView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
        if (remoteView == null) {
            remoteView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, true);
        }
        return remoteView;
    }

    public TRTCCloudManager getmTRTCCloudManager() {
        return mTRTCCloudManager;
    }

    public RoomUserStateManager getmTRTCRemoteUserManager() {
        return mTRTCRemoteUserManager;
    }

    /**
     * Order matters here. The engine manager is built and given its listeners before the state
     * manager exists. The layout is bound after both, because its setup calls back into this
     * object. enterRoom runs last, because it needs the manager, the state manager and the layout.
     */
    public void initAndEnterRoom(RoomViewpageFrameLayout trtcVideoLayout, VideoCallBack callBack) {
        videoCallBack = callBack;

        isJoinRoom = true;

        mTRTCCloudManager = new TRTCCloudManager(mContext, mTRTCCloud, mTRTCParams, mAppScene);

        mTRTCCloudManager.setViewListener(this);
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(mRtcParams.receivedAudio, mRtcParams.receivedVideo);


        mTRTCCloudManager.setSystemVolumeType(mRtcParams.volumeType);

        // Playback volume is set to 100 and in-ear monitoring is turned on for every session.
        mTRTCCloudManager.setPlayoutVolume(100);

        mTRTCCloudManager.enableEarMonitoring(true);

        mTRTCRemoteUserManager = new RoomUserStateManager(mTRTCCloud, this);
        setmTRTCVideoLayout(trtcVideoLayout);
        enterRoom();
    }

    /**
     * Asks the engine manager directly; isFrontCamera in this class is not consulted.
     */
    public boolean isFontCamera() {
        return mTRTCCloudManager.isFontCamera();
    }

    /**
     * The UI and state manager are updated through onAudioChange before the engine starts or stops
     * the microphone, and mIsStartLocalAudio follows the request.
     */
    public void muteLocalAudio(boolean bMute) {
        onAudioChange(mUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !bMute);
        if (bMute) {
            mIsStartLocalAudio = false;
            mTRTCCloudManager.stopLocalAudio();
        } else {
            mIsStartLocalAudio = true;
            mTRTCCloudManager.startLocalAudio();
        }
    }

    /**
     * Only the big stream is handled. Unmuting binds the user's existing view again and does
     * nothing if the layout has no view for them.
     */
    public void muteRemoteVideo(String userId, int streamType, boolean bMute) {
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            if (bMute) {
                mTRTCCloud.stopRemoteView(userId);
            } else {
                TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
                if (renderView != null) {
                    mTRTCCloud.startRemoteView(userId, renderView);
                }
            }
        }
    }

    /**
     * A null or empty list skips the profile updates, but the AR info is still refreshed.
     */
    public void notifyAllUserInfo(List<RoomUserInfoBean> dataList) {

        if (dataList != null && dataList.size() > 0) {
            for (RoomUserInfoBean model : dataList
            ) {
                mTRTCRemoteUserManager.updateRemoteUserProfileStatus(model.getMicUserid(), model);

            }
        }

        mTRTCVideoLayout.updateArAllInfo();

    }

    /**
     * A null model skips the state update but is still passed to updateArSingleInfo.
     */
    public void notifyUpdateSingleInfo(RoomUserInfoBean model) {
        if (model != null) {
            mTRTCRemoteUserManager.updateRemoteUserProfileStatus(model.getMicUserid(), model);
        }
        mTRTCVideoLayout.updateArSingleInfo(model);
    }


    /**
     * The audience path never touches custom capture. It stops local preview and mutes remote
     * video while in AR. On exit it restores preview from the saved flag and restarts remote
     * video. Exit reports success at once.
     */
    public void onAudienceJoinArMode(boolean isJoin, CallBack callBack) {
        // The colour table is reset and draw permission is applied before the AR fragment is
        // added, so the fragment starts with current settings.
        if (isJoin) {
            ARColorManager.getInstance().initData();
            setSelfCanDraw(mRtcParams.isARCanDraw);
            mTRTCVideoLayout.muteAllRemoteVideo();
            mTRTCCloud.stopLocalPreview();

            mTRTCVideoLayout.addARFragment(new ARFragment.AudienceDrawCallBack() {
                @Override
                public TRTCCloud getTRTCCloud() {
                    return mTRTCCloud;
                }

                @Override
                public void onIntoFail(Exception e) {
                    // Entry failure clears isJoinArRoom as well, so later events stop updating AR
                    // views.
                    isArOperating = false;
                    isJoinArRoom = false;
                    callBack.onFail();
                }

                @Override
                public void onIntoSuccess() {
                    isArOperating = false;
                    callBack.onSuccess();
                }
            });
        } else {
            //退出ar 子模式
            mTRTCVideoLayout.showViewPage();
            // The preview is restored through the public start and stop methods, which also
            // refresh the camera status in the state manager and the layout.
            if (mIsStartLocalPreview) {
                startLocalPreview();
            } else {
                stopLocalPreview();
            }
            mTRTCVideoLayout.removeARFragment();
            mTRTCVideoLayout.restartRemoteVideoViews();

            isArOperating = false;
            callBack.onSuccess();
        }
    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean isOpen) {
    }

    public void onClearAllArFlag() {
        mTRTCVideoLayout.clearAllCircle();
    }

    @Override
    public void onClickFrontCameraForRoom(boolean isFront) {
        switchCamera();
    }

    @Override
    public void onClickProfileForRoom(String s, boolean isLeft) {
        if (videoCallBack != null) {
            videoCallBack.onClickProfile(s);
        }
    }

    @Override
    public void onEnterRoom(long result) {
        if (result >= 0) {
            //进房成功
            joinPersonNum++;
            if (videoCallBack != null) {
                videoCallBack.onEnterRoomSuccess();
                videoCallBack.requestUserInfo(mUserId, this);
                videoCallBack.onPersonNumChanged(joinPersonNum);
            }

            delegate = RoomDelegateManager.getInstance().getDelegate();
            if (delegate != null) {
                delegate.onUserJoinRoom(mUserId);
            }

            if (mRtcParams.isEnterArModel) {
                if (!mUserId.equals(mHostUserId)) {
                    isJoinArRoom = true;

                    // This path skips onJoinArMode's isArOperating check; a failure is ignored,
                    // and only success reaches the callback.
                    onAudienceJoinArMode(true, new CallBack() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess() {
                            if (videoCallBack != null) {
                                videoCallBack.onAudienceJoinArSuccess();
                            }
                        }
                    });
                }
            }
        } else {
            //进房失败
            exitRoom();
            if (videoCallBack != null) {
                videoCallBack.onRoomError();
            }

        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Errors -1301, -1302, -1317 and -1314 are ignored; any other code reaches onRoomError.
        if (errCode != -1301
                && errCode != -1302
                && errCode != -1317
                && errCode != -1314) {
            //直接提示
            if (videoCallBack != null) {
                videoCallBack.onRoomError();
            }
        }
    }

    /**
     * 退出房间
     */
    @Override
    public void onExitRoom(int reason) {
        // After exitRoom, isJoinRoom is false and the engine manager is destroyed. Otherwise the
        // preview is restored from mIsStartLocalPreview. Either way the callback receives the
        // reason.
        if (!isJoinRoom) {
            mTRTCCloudManager.destroy();
        } else {
            if (mIsStartLocalPreview) {
                mTRTCCloudManager.startLocalPreview();
            } else {
                mTRTCCloudManager.stopLocalPreview();
            }
        }

        if (videoCallBack != null) {
            videoCallBack.onExitRoom(reason);
        }
    }

    @Override
    public void onGetAllUserInfo(List<RoomUserInfoBean> data) {


    }

    @Override
    public void onGetSingleUserInfo(RoomUserInfoBean model) {

        // model must not be null, because its id is read straight away.
        mTRTCRemoteUserManager.updateRemoteUserProfileStatus(model.getMicUserid(), model);
        mTRTCVideoLayout.updateSingleProfieName(model.getMicUserid());

        if (isJoinArRoom) {
            mTRTCVideoLayout.onJoinArRoom(model.getMicUserid());
        }

        userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
        if (userListEventDelegate != null) {
            userListEventDelegate.onUpdateSingleUser(model.getMicUserid());
        }

    }

    /**
     * Joining stops the camera, turns off the G-sensor, fixes encoder rotation at 0, switches to
     * the AR stream and turns on custom capture. The AR fragment is then added after a 1200 ms
     * delay on the main handler. Leaving calls hostOutARModel and reports success at once.
     */
    public void onHostJoinArMode(boolean isJoin, CallBack callBack) {
        if (isJoin) {
            mTRTCCloudManager.stopLocalPreview();
            ARColorManager.getInstance().initData();
            setSelfCanDraw(mRtcParams.isARCanDraw);
            mTRTCCloudManager.enableGSensor(false);
            mTRTCCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            mTRTCCloudManager.setBigSteamAR();
            mTRTCCloud.enableCustomVideoCapture(true);

            ThreadPoolManager.HANDLER_MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTRTCVideoLayout.addARFragment(new ARFragment.ARFragmentCallBack() {
                        @Override
                        public ColorBean getHostDrawCircleColor() {
                            // The host's circle colour is the fixed value (238, 0, 0) scaled
                            // through countColor, so about (0.933, 0, 0).
                            return new ColorBean(countColor(238), countColor(0), countColor(0));
                        }

                        @Override
                        public TRTCCloud getTRTCCloud() {
                            return mTRTCCloud;
                        }

                        @Override
                        public void onARInitFail(Exception e) {
                            // Initialisation failure clears both AR flags and reverts the capture
                            // and preview setup before the caller hears of it.
                            isArOperating = false;
                            isJoinArRoom = false;
                            hostJoinARModelFail();
                            callBack.onFail();
                        }

                        @Override
                        public void onARInitSuccess() {
                            isArOperating = false;
                            callBack.onSuccess();
                        }

                        @Override
                        public void onCurrentCircleSize(int size) {
                            if (videoCallBack != null) {
                                videoCallBack.onCurrentCircleSize(size);
                            }
                        }

                        @Override
                        public void onRecycleItemUserSelect(String userId) {
                            if (videoCallBack != null) {
                                videoCallBack.onRecycleItemUserSelect(userId);
                            }
                        }

                        @Override
                        public void onTrackingState(int state) {
                            Log.d("easyar", "onTrackingState state=" + state);
                            if (videoCallBack != null) {
                                videoCallBack.onTrackingState(state);
                            }
                        }
                    });

                }
            }, 1200);

        } else {
            //退出ar 子模式
            hostOutARModel();
            isArOperating = false;
            callBack.onSuccess();
        }
    }

    /**
     * A second request while one is running fails at once without changing state. Otherwise
     * isJoinArRoom is set to the requested value before the host or audience path runs, and
     * failure callbacks set it back to false.
     */
    public void onJoinArMode(boolean isJoin, CallBack callBack) {
        if (isArOperating) {
            callBack.onFail();
            return;
        }
        isArOperating = true;
        isJoinArRoom = isJoin;

        if (mUserId.equals(mHostUserId)) {
            onHostJoinArMode(isJoin, callBack);
        } else {

            onAudienceJoinArMode(isJoin, callBack);
        }

    }

    @Override
    public void onMuteLocalVideo(boolean isMute) {
        mTRTCVideoLayout.updateVideoStatus(mTRTCParams.userId, !isMute);

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality curQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        // Quality values of 4 and above notify the delegate; lower values are ignored.
        if (curQuality.quality > 3) {
            delegate = RoomDelegateManager.getInstance().getDelegate();
            if (delegate != null) {
                delegate.onNetworkBadQuality();
            }
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

        // Command 4 is only logged. Command 3 is acted on only by the host.
        switch (cmdID) {
            case 4:
                // new String(byte[]) decodes with the platform's default charset.
                String circleMsg = new String(message);
                Log.d("easyar", "onRecvCustomCmdMsg circleMsg=" + circleMsg);
                break;
            case 3:
                if (mUserId.equals(mHostUserId)) {
                    String colorMsg = new String(message);
                    Log.d("easyar", "onRecvCustomCmdMsg circleMsg=" + colorMsg);
                    if (mTRTCVideoLayout != null) {
                        mTRTCVideoLayout.sendCircleMsg(colorMsg, new GetAudienceColorCallBack() {
                            @Override
                            public ColorBean getAudienceDrawCircleColor(String userId) {

                                // Audience colours come from the map set through
                                // updateArOperationUser: a listed user gets the colour stored at
                                // their index. Example: a user stored with index 2 gets colour 2,
                                // each 0–255 channel scaled by countColor. Users not in the map
                                // get the colour at index 19.
                                Map<String, Integer> colorList = ARColorManager.getInstance().getSelectUserList();
                                if (colorList.containsKey(userId)) {
                                    int index = colorList.get(userId);
                                    ArColorBean arColorBean = ARColorManager.getInstance().getColorBeanByIndex(index);
                                    Log.d("easyar", "getR " + arColorBean.getR() + "  getG :" + arColorBean.getG());
                                    return new ColorBean(countColor(arColorBean.getR()), countColor(arColorBean.getG()), countColor(arColorBean.getB()));
                                } else {
                                    ArColorBean arColorBean = ARColorManager.getInstance().getColorBeanByIndex(19);
                                    Log.d("easyar", "getR " + arColorBean.getR() + "  getG :" + arColorBean.getG());
                                    return new ColorBean(countColor(arColorBean.getR()), countColor(arColorBean.getG()), countColor(arColorBean.getB()));
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        //有人进入房间
        joinPersonNum++;
        onRemoteUserJoin(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (videoCallBack != null) {
            videoCallBack.requestUserInfo(userId, this);
            videoCallBack.onPersonNumChanged(joinPersonNum);
        }

        if (isJoinArRoom) {
            mTRTCVideoLayout.onJoinArRoom(userId);
        }

        userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
        if (userListEventDelegate != null) {
            userListEventDelegate.onUserJoinRoom(userId);
        }

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // The home identify is looked up first and goes to the delegate, while the other listeners
        // get the plain user id.
        String homeIdentify = RemoteUserManager.getInstance().getHomeIdentify(userId);
        delegate = RoomDelegateManager.getInstance().getDelegate();
        if (delegate != null) {
            delegate.onOtherUserLeaveRoom(homeIdentify);
        }

        joinPersonNum--;
        mTRTCRemoteUserManager.removeRemoteUser(userId);
        // The position freed by recycling the view is passed to the grid update, so the recycle
        // must happen first.
        int pos = mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        mTRTCVideoLayout.reFreshList();
        mTRTCVideoLayout.updataRecyclerGridLayout(userId, pos);
        if (videoCallBack != null) {
            videoCallBack.onPersonNumChanged(joinPersonNum);
            videoCallBack.onRemoteUserLeave(userId);
        }
        if (isJoinArRoom) {
            mTRTCVideoLayout.onLeaveArRoom(userId);
        }

        userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
        if (userListEventDelegate != null) {
            userListEventDelegate.onUserLeaveRoom(userId);
        }
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean isAvailable) {
        mTRTCVideoLayout.updateVideoStatus(userId, isAvailable);
    }

    @Override
    public void onReqFailNotify(String userId) {
        // If the state manager reports the user as already marked, nothing is requested. Otherwise
        // the user is marked and their info requested again, but only when a callback is set.
        if (mTRTCRemoteUserManager.jugleRemoteUserReqEvent(userId)) {
            return;
        }
        if (null != videoCallBack) {
            mTRTCRemoteUserManager.updateRemoteUserReqEvent(userId);
            videoCallBack.requestUserInfo(userId, this);

        }

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        onAudioChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Holds only users whose speaking state flips in this report, so unchanged users cause no
        // UI work.
        List<TRTCCloudDef.TRTCVolumeInfo> data = new ArrayList<>();
        for (int i = 0; i < userVolumes.size(); i++) {
            RoomUserInfoBean beann = mTRTCRemoteUserManager.getRemoteUserInfoBean(userVolumes.get(i).userId);

            // Users with no info bean in the state manager are skipped.
            if (beann != null) {

                // The cut-off is 50, but a user only switches state by crossing it: a speaker
                // drops out below 50, and a silent user becomes a speaker above 50. Example:
                // volumes of 70, 60 and 30 give one entry at 70 and one at 30. A volume of exactly
                // 50 never changes the state.
                if (beann.isSpeaker) {
                    if (userVolumes.get(i).volume < 50) {
                        data.add(userVolumes.get(i));
                        beann.isSpeaker = false;
                    } else {
                        beann.isSpeaker = true;
                    }
                } else {
                    if (userVolumes.get(i).volume > 50) {
                        data.add(userVolumes.get(i));
                        beann.isSpeaker = true;
                    } else {
                        beann.isSpeaker = false;
                    }
                }
            }
        }

        if (data.size() == 0) {
            return;
        }
        // Each change goes to the AR view or the normal grid, depending on isJoinArRoom, and
        // always to the user-list delegate.
        for (int j = 0; j < data.size(); j++) {
            if (isJoinArRoom) {
                mTRTCVideoLayout.updateArAudioVolume(data.get(j).userId, data.get(j).volume);
            } else {
                mTRTCVideoLayout.updateAudioVolume(data.get(j).userId, data.get(j).volume);
            }

            userListEventDelegate = RoomDelegateManager.getInstance().getUserListEventDelegate();
            if (userListEventDelegate != null) {
                userListEventDelegate.updateArAudioVolume(data.get(j).userId, data.get(j).volume);
            }

        }

    }

    /**
     * Uses the same host and audience split as setSelfCanDraw, taking the flag from the caller.
     */
    public void openArOperate(boolean arOperate) {

        if (mHostUserId.equals(mUserId)) {
            mTRTCVideoLayout.setHostCanDraw(arOperate);
        } else {
            mTRTCVideoLayout.setAudienceCanDraw(arOperate);
        }

    }

    public void setARModuleType(int moduleType) {
        if (mUserId.equals(mHostUserId)) {
            mTRTCVideoLayout.setAnchorARModuleType(moduleType);
        } else {
            mTRTCVideoLayout.setAudienceARModuleType(moduleType);
        }
    }

    /**
     * The width and height are read inside post, because a view reports 0 for both until it has
     * been laid out. The view page is hidden at once when the session starts in AR mode.
     */
    protected void setmTRTCVideoLayout(RoomViewpageFrameLayout layout) {
        mTRTCVideoLayout = layout;
        mTRTCVideoLayout.setIVideoLayoutListener(this);
        mTRTCVideoLayout.initData(mUserId, mHostUserId, mTRTCCloud);
        mTRTCVideoLayout.post(new Runnable() {
            @Override
            public void run() {

                int w = mTRTCVideoLayout.getWidth();
                int h = mTRTCVideoLayout.getHeight();
                mTRTCVideoLayout.setWidthAndHight(w, h);
            }
        });

        if (mRtcParams.isEnterArModel) {
            mTRTCVideoLayout.hideViewPage();
        }
    }

    /**
     * The flag, the state manager and the layout are updated before the engine manager opens the
     * camera.
     */
    public void startLocalPreview() {
        mIsStartLocalPreview = true;
        mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, true);
        mTRTCVideoLayout.updateLocalCameraStatus(mUserId, true);
        mTRTCCloudManager.startLocalPreview();
    }

    /**
     * The camera is stopped directly on TRTCCloud, while startLocalPreview goes through the engine
     * manager.
     */
    public void stopLocalPreview() {
        mIsStartLocalPreview = false;
        mTRTCRemoteUserManager.updateRemoteUserVideoStatus(mUserId, false);
        mTRTCVideoLayout.updateLocalCameraStatus(mUserId, false);

        mTRTCCloud.stopLocalPreview();
    }

    /**
     * The engine manager flips the camera, then the delegate is told.
     */
    public void switchCamera() {
        mTRTCCloudManager.switchCamera();
        delegate = RoomDelegateManager.getInstance().getDelegate();
        if (delegate != null) {
            delegate.onSwitchCamera();
        }

    }

    /**
     * If local audio was never started, only a mute acts: it stops audio without updating the UI,
     * and an unmute is ignored. Otherwise it works like muteLocalAudio but leaves
     * mIsStartLocalAudio unchanged.
     */
    public void transToMuteLocalAudio(boolean bMute) {
        if (!mIsStartLocalAudio) {
            //不存在音频
            if (bMute) {
                //关闭音频
                mTRTCCloudManager.stopLocalAudio();
            }
        } else {
            onAudioChange(mUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !bMute);
            if (bMute) {
                //关闭音频
                mTRTCCloudManager.stopLocalAudio();
            } else {
                // 开启音频
                mTRTCCloudManager.startLocalAudio();
            }
        }

    }

    /**
     * map must not be null. The colour manager keeps it so that the command 3 handler can look up
     * each audience member's colour index, and the layout receives the same map.
     */
    public void updateArOperationUser(Map<String, Integer> map) {
        System.out.println("updateArOperationUser" + map.size());
        ARColorManager.getInstance().setSelectUserList(map);
        mTRTCVideoLayout.setArOperationUser(map);


    }
}
