/*
 * Holds one media item of a message and passes it between screens as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same fourteen fields in the same order, and CREATOR is
 * what Android uses to rebuild the object on the other side. Callers fill it through the setters
 * before sending it, and the receiver reads it through the getters.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video of a message as the media viewer shows it: where to show it from, where to
 * download it, and its size. mediaType 0 is a picture, 1 a video.
 */
public class ImageMessageBean implements Parcelable {
    private String severMsgId;
    private String fileId;
    private int formatType;
    private String showPath;
    private String downloadPath;
    private String videoPlayPath;
    /**
     * Byte count as a long; it must go through writeLong and readLong, because an int read here
     * would shift every field after it.
     */
    private long size;
    private String meta_str;
    private int isXiyizhanGif;
    private int width;
    private int height;
    private String fileName;
    private int mediaType;
    private int isFaqVideo;

    /**
     * Leaves numbers at 0 and strings null, so a new bean counts as a picture (mediaType 0) until
     * setMediaType is called.
     */
    public ImageMessageBean() {
    }

    /**
     * A Parcel carries no field names, so reads must follow the write order exactly: swapping two
     * reads of the same type, such as width and height, silently swaps the values, and a
     * mismatched type shifts every later field.
     */
    protected ImageMessageBean(Parcel in) {
        severMsgId = in.readString();
        fileId = in.readString();
        formatType = in.readInt();
        showPath = in.readString();
        downloadPath = in.readString();
        videoPlayPath = in.readString();
        size = in.readLong();
        meta_str = in.readString();
        isXiyizhanGif = in.readInt();
        width = in.readInt();
        height = in.readInt();
        fileName = in.readString();
        mediaType = in.readInt();
        isFaqVideo = in.readInt();
    }

    /**
     * Android calls createFromParcel for each bean and newArray when it unparcels an array or list
     * of them.
     */
    public static final Creator<ImageMessageBean> CREATOR = new Creator<ImageMessageBean>() {
        @Override
        public ImageMessageBean createFromParcel(Parcel in) {
            return new ImageMessageBean(in);
        }

        @Override
        public ImageMessageBean[] newArray(int size) {
            return new ImageMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the bean writes only strings and numbers, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string survives the trip, since writeString and readString carry null through.
        dest.writeString(severMsgId);
        dest.writeString(fileId);
        dest.writeInt(formatType);
        dest.writeString(showPath);
        dest.writeString(downloadPath);
        dest.writeString(videoPlayPath);
        dest.writeLong(size);
        dest.writeString(meta_str);
        dest.writeInt(isXiyizhanGif);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(fileName);
        dest.writeInt(mediaType);
        dest.writeInt(isFaqVideo);
    }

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

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public String getShowPath() {
        return showPath;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getVideoPlayPath() {
        return videoPlayPath;
    }

    public void setVideoPlayPath(String videoPlayPath) {
        this.videoPlayPath = videoPlayPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMeta_str() {
        return meta_str;
    }

    public void setMeta_str(String meta_str) {
        this.meta_str = meta_str;
    }

    public int getIsXiyizhanGif() {
        return isXiyizhanGif;
    }

    public void setIsXiyizhanGif(int isXiyizhanGif) {
        this.isXiyizhanGif = isXiyizhanGif;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getIsFaqVideo() {
        return isFaqVideo;
    }

    public void setIsFaqVideo(int isFaqVideo) {
        this.isFaqVideo = isFaqVideo;
    }
}
