/*
 * Plain mutable holder of room entry settings. By default it describes a video call that receives
 * both audio and video, starts the local preview and microphone, and uses the VoIP volume type.
 */
package com.zennoza.library_room.trtc;

import com.tencent.trtc.TRTCCloudDef;

/**
 * 进会议房间所需参数
 */
public class RoomTrtcParams {
    public int sdkAppId;
    public int roomId;
    public String userId;
    public String userSig;
    public String hostUserId;
    public int appScene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
    public int volumeType = TRTCCloudDef.TRTCSystemVolumeTypeVOIP;
    public boolean receivedAudio = true;
    public boolean receivedVideo = true;
    public boolean isStartLocalPreview = true;
    public boolean isStartLocalAudio = true;
    /**
     * False by default; the caller sets it.
     */
    public boolean isSuplier;
    public boolean isEnterArModel;
    public boolean isARCanDraw;
}
