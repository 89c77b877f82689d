package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * One picture in the photo viewer: the message it belongs to, its server file id and, once
 * downloaded or picked, its local path.
 */
public class ShowPhotoBean {
    private String severMsgId;
    private String fileId;
    private String localFilePath;
    /** 1 for an animated sticker, 0 for a plain picture. */
    private int isXiyizhanGif;
    private int fileFromatType;

    public String getSeverMsgId() {
        return severMsgId;
    }

    public void setSeverMsgId(String severMsgId) {
        this.severMsgId = severMsgId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getIsXiyizhanGif() {
        return isXiyizhanGif;
    }

    public void setIsXiyizhanGif(int isXiyizhanGif) {
        this.isXiyizhanGif = isXiyizhanGif;
    }

    public int getFileFromatType() {
        return fileFromatType;
    }

    public void setFileFromatType(int fileFromatType) {
        this.fileFromatType = fileFromatType;
    }
}
