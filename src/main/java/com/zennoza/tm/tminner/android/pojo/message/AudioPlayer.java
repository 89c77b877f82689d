package com.zennoza.tm.tminner.android.pojo.message;

/** A voice message marked as played (flag 1) or not (0). */
public class AudioPlayer {

    private final String svrMsgId;
    private final int flag;

    public AudioPlayer(String svrMsgId, int flag) {
        this.svrMsgId = svrMsgId;
        this.flag = flag;
    }

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public int getFlag() {
        return flag;
    }
}
