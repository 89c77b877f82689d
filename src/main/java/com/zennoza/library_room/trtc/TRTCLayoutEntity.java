/*
 * Mutable record for one video slot; a streamType of -1 means no stream is assigned yet.
 */
package com.zennoza.library_room.trtc;

import com.zennoza.library_room.view.RoomSingleVideoLayout;

/**
 * 一个视频格子：所属用户、流类型和它的 view；空格子的 userId 为 ""
 */
public class TRTCLayoutEntity {
    public RoomSingleVideoLayout layout;
    public String userId = "";
    public int streamType = -1;
}
