package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * A voice message ready to play: its server message id, file id, length in seconds and local
 * file. The list stamps it with the row position and whether the user sent it.
 */
public class AudioBean {
    private final String mSerMsgId;
    private final String fileId;
    private final int second;
    private final String mLocalFilePath;
    private boolean mIsSend;
    private boolean mPlayed;
    private int position;

    public AudioBean(String serMsgId, String fileId, int second, String localFilePath, boolean isSend) {
        this.mSerMsgId = serMsgId;
        this.fileId = fileId;
        this.second = second;
        this.mLocalFilePath = localFilePath;
        this.mIsSend = isSend;
    }

    public String getmSerMsgId() {
        return mSerMsgId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getSecond() {
        return second;
    }

    public String getmLocalFilePath() {
        return mLocalFilePath;
    }

    public boolean ismIsSend() {
        return mIsSend;
    }

    public void setmIsSend(boolean isSend) {
        this.mIsSend = isSend;
    }

    public boolean ismPlayed() {
        return mPlayed;
    }

    public void setmPlayed(boolean played) {
        this.mPlayed = played;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
