/*
 * Lazy singleton that opens a call screen from chat and keeps a level-name string.
 * chatToRtcActivity builds the call parameters with TrtcUtils and returns early if they are null.
 * Otherwise it opens a room through the video watcher for rtcType 0 or the audio watcher for any
 * other value. It then registers a listener that passes rtcType to the caller's callback once the
 * room is entered.
 */
package com.prirator.library_rtc.call.manage;

import android.content.Context;

import com.prirator.library_rtc.call.model.TMAudioParam;

import app.callback.CallResultListener;
import app.callback.RoomEnterListener;
import app.callback.TrackEventListener;

public class RtcManagerHelper {

    private static volatile RtcManagerHelper instance;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the second null check inside the lock stops two threads from each creating one.
     */
    public static RtcManagerHelper getInstance(){
        if(instance == null){
            synchronized (RtcManagerHelper.class){
                if(instance == null){
                    instance = new RtcManagerHelper();
                }
            }
        }
        return instance;
    }

    public void chatToRtcActivity(final Context context, final String imUrl, final int rtcType, String roomId, String sign, String selfId, final CallResultListener jumpRtcCallback){
        final TMAudioParam tmAudioParam = TrtcUtils.getTMAudioParam(roomId, sign, selfId, false, imUrl);
        // With no parameters, no screen is opened and jumpRtcCallback is never called.
        if (tmAudioParam == null) {
            return;
        }
        // Only 0 selects video; any other value, such as 1, takes the audio path.
        if (rtcType == 0) {
            TrtcVideoRoomWatcher.getINSTANCE().joinRtcVideoActivity(context, tmAudioParam, imUrl, roomId);
            TrtcVideoRoomWatcher.getINSTANCE().setVideoEventCallback(new RoomEnterListener() {
                @Override
                public void onEnterRoomSuccess() {
                    jumpRtcCallback.onResult(rtcType);
                }
            });
        } else {
            TrtcAudioRoomWatcher.getINSTANCE().joinRtcAudioActivity(context, tmAudioParam,imUrl,roomId);
            TrtcAudioRoomWatcher.getINSTANCE().setAudioEventCallback(new RoomEnterListener() {
                @Override
                public void onEnterRoomSuccess() {
                    jumpRtcCallback.onResult(rtcType);
                }
            });
        }
    }

    private TrackEventListener rtcTMBuryPointBaseEvent;

    /**
     * It starts as an empty string, so getUserInfoLevelName returns null only after
     * setLevelName(null).
     */
    private String levelName = "";

    public String getUserInfoLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
