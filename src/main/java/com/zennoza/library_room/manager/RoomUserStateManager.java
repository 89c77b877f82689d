/*
 * Tracks remote users of a TRTC room and drives rendering of their video streams. The user-event
 * methods look up, or create, a RemoteUser in the shared RemoteUserManager singleton, while the
 * stream events start or stop rendering through the TRTCCloud given to the constructor. The IView
 * owner supplies the video view for a user when rendering resumes after an unmute. The againReq
 * flag on each user's RoomUserInfoBean decides whether that user's profile should be requested
 * again.
 */
package com.zennoza.library_room.manager;

import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 远端用户状态维护 room态维护独立
 */
public class RoomUserStateManager {

    /**
     * All rendering, mute, fill, rotation and volume calls go through this SDK instance.
     */
    private TRTCCloud mTRTCCloud;
    private final IView mIView;

    public RoomUserStateManager(TRTCCloud TRTCCloud, IView iView) {
        this.mTRTCCloud = TRTCCloud;
        this.mIView = iView;
    }

    /**
     * 用户状态信息改变接口声明
     */
    public interface IView {
        /**
         * May return null, and callers then skip starting the view.
         */
        TXCloudVideoView getRemoteUserViewById(String userId, int roomAction);
        void onRemoteViewStatusUpdate(String userId, boolean type);
    }

    /**
     * Main and sub streams use separate SDK calls, and each sets fill mode before starting so the
     * view is filled. A null view or any other stream type, such as the small stream, does
     * nothing.
     */
    private void startSDKRender(String userId, int streamType, TXCloudVideoView videoView) {
        if (videoView != null) {
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                System.out.println("TMTRTCVideoCallActivity startSDKRender TRTC_VIDEO_STREAM_TYPE_BIG");
                mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                mTRTCCloud.startRemoteView(userId, videoView);
            } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                mTRTCCloud.startRemoteSubStreamView(userId, videoView);
            }
        }
    }

    /**
     * Same split as startSDKRender; the small stream type makes no call.
     */
    private void stopSDKRender(String userId, int streamType) {
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mTRTCCloud.stopRemoteView(userId);
        } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.stopRemoteSubStreamView(userId);
        }
    }

    /**
     * 获取远端用户完整信息
     */
    public RoomUserInfoBean getRemoteUserInfoBean(String userId) {
        // Returns null both when the user is unknown and when the user has no info attached yet.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            RoomUserInfoBean userInfo = remoteUser.getUserInfo();
            if (userInfo != null) {
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 根据用户Id判断是否应该重新发关于该用户的信息请求
     */
    public boolean jugleRemoteUserReqEvent(String userId) {
        // Three outcomes: an unknown user gives true; a known user with info gives its againReq
        // flag; a known user without info gets a placeholder bean and gives false, so later calls
        // read the placeholder's flag instead.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            RoomUserInfoBean userInfo = remoteUser.getUserInfo();
            if (userInfo != null) {
                return  userInfo.getAgainReq();
            } else {
                remoteUser.setUserInfo(new RoomUserInfoBean(userId));//代表该用户从来没被发送过请求,做个标示
            }
        } else {
            return true;//说明本地都没有该用户的信息
        }
        return false;
    }

    /**
     * 远端本地音视频状态改变
     */
    public void localUserAudioAvailable(String userId, int roomAction, boolean suc, boolean isVoiceRoom) {
        System.out.println(" TMTRTCVideoCallActivity remoteUserAudioAvailable" + userId);
        // Only creates an entry: for an already known user nothing changes, so suc and isVoiceRoom
        // apply only on first sight. Note that suc sets video availability and isVoiceRoom sets
        // audio availability.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser == null) {
            remoteUser = new RemoteUser(userId, roomAction);
            remoteUser.setVideoAvailable(suc);
            remoteUser.setAudioAvailable(isVoiceRoom);
            RemoteUserManager.getInstance().addRemoteUser(remoteUser);
        }
    }

    public void muteRemoteAudio(String userId, boolean isMuted) {
        mTRTCCloud.muteRemoteAudio(userId, isMuted);
    }

    public void muteRemoteVideo(String userId, int roomAction, boolean isMuted) {

        // roomAction is compared with stream-type constants, so the small stream type falls
        // through with no effect.
        if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            //暂停或恢复播放主路画面
            if (isMuted) {
                mTRTCCloud.stopRemoteView(userId);
            } else {
                // Resuming needs the view from the owner; if it returns null, the stream stays
                // stopped.
                TXCloudVideoView videoView = mIView.getRemoteUserViewById(userId, roomAction);
                if (videoView != null) {
                    mTRTCCloud.startRemoteView(userId, videoView);
                }
            }
        } else if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            //暂停或恢复播放辅路画面
            if (isMuted) {
                mTRTCCloud.stopRemoteSubStreamView(userId);
            } else {
                TXCloudVideoView videoView = mIView.getRemoteUserViewById(userId, roomAction);
                if (videoView != null) {
                    mTRTCCloud.startRemoteSubStreamView(userId, videoView);
                }
            }
        }
    }

    /**
     * 远端音频流状态改变时
     */
    public void remoteUserAudioAvailable(String userId, int roomAction) {
        System.out.println(" TMTRTCVideoCallActivity remoteUserAudioAvailable" + userId);
        // Registers a user seen for the first time, without setting any availability flag.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser == null) {
            remoteUser = new RemoteUser(userId, roomAction);
            RemoteUserManager.getInstance().addRemoteUser(remoteUser);
        }
    }

    /**
     * 远端视频流状态改变时
     */
    public void remoteUserVideoAvailable(String userId, int roomAction, TXCloudVideoView videoView) {
        System.out.println(" TMTRTCVideoCallActivity remoteUserVideoAvailable" + userId);
        TRTCVideoStream videoStream = new TRTCVideoStream();
        videoStream.userId = userId;
        videoStream.streamType = roomAction;

        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser == null) {
            remoteUser = new RemoteUser(userId, roomAction);
            RemoteUserManager.getInstance().addRemoteUser(remoteUser);
        }
        // Only the main stream is rendered here; sub-stream availability just registers the user.
        if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            startSDKRender(userId, roomAction, videoView);
        }
    }

    /**
     * 远端停止播放远端流通知
     */
    public void remoteUserVideoUnavailable(String userId, int roomAction) {
        // Mirrors remoteUserVideoAvailable: only the main stream is stopped.
        if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            stopSDKRender(userId, roomAction);
        }
    }

    /**
     * 远端用户退出房间或者讲本地用户抹掉
     */
    public void removeRemoteUser(String userId) {
        // Removes the user from the registry, then stops only the main-stream view.
        RemoteUserManager.getInstance().removeRemoteUser(userId);
        mTRTCCloud.stopRemoteView(userId);
    }

    /**
     * 远端画面铺满,还是自适应
     */
    public void setRemoteFillMode(String userId, int roomAction, boolean fillMode) {
        // Big and small streams share the main-view setting, and any other value, including the
        // sub stream, goes to the sub-stream setter. For example, fillMode true gives FILL and
        // false gives FIT.
        if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG
                || roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL)
            mTRTCCloud.setRemoteViewFillMode(userId, fillMode ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        else
            mTRTCCloud.setRemoteSubStreamViewFillMode(userId, fillMode ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
    }

    /**
     * 远端画面旋转
     */
    public void setRemoteRotation(String userId, int roomAction, int rotation) {
        // Routed the same way as setRemoteFillMode: big and small use the main view, everything
        // else uses the sub stream.
        if (roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG
                || roomAction == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL)
            mTRTCCloud.setRemoteViewRotation(userId, rotation);
        else
            mTRTCCloud.setRemoteSubStreamViewRotation(userId, rotation);
    }

    /**
     * 控制音量大小
     */
    public void setRemoteVolume(String userId, int roomAction, int volume) {
        // roomAction is not used; the volume applies to the user's audio as a whole.
        mTRTCCloud.setRemoteAudioVolume(userId, volume);
    }

    /**
     * 更新远端用户音频流状态
     */
    public void updateRemoteUserAudioStatus(String userId, boolean roomAction) {
        // The boolean named roomAction is the audio availability value; unknown users are ignored.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            remoteUser.setAudioAvailable(roomAction);
        }
    }

    /**
     * 更新用户信息
     */
    public void updateRemoteUserProfileStatus(String userId, RoomUserInfoBean userInfo) {
        // Replaces the whole info bean, including its againReq flag; unknown users are ignored.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            remoteUser.setUserInfo(userInfo);
        }
    }

    /**
     * 更新用户信息请求事件的标识
     */
    public void updateRemoteUserReqEvent(String userId) {
        RemoteUser  remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            RoomUserInfoBean remoteUserInfoBean =  remoteUser.getUserInfo();
            if (remoteUserInfoBean != null) {
                // Setting againReq makes the next jugleRemoteUserReqEvent for this user return
                // true. A user without info gets the same placeholder that jugleRemoteUserReqEvent
                // attaches.
                remoteUserInfoBean.setAgainReq(true);
            } else {
                remoteUser.setUserInfo(new RoomUserInfoBean(userId));//代表该用户从来没被发送过请求
            }
        }
    }

    /**
     * 更新远端用户视频流状态
     */
    public void updateRemoteUserVideoStatus(String userId, boolean roomAction) {
        // The boolean is the video availability value; unknown users are ignored.
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);
        if (remoteUser != null) {
            remoteUser.setVideoAvailable(roomAction);
        }
    }

    /**
     * Plain holder pairing a user id with a stream type.
     */
    private static class TRTCVideoStream {
        public String userId;
        public int streamType;
    }
}
