/*
 * Carries one picture to the photo viewer through an Intent as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same five fields in the same order, and CREATOR rebuilds each bean
 * and the array when the list is unparcelled. Callers set the fields before sending, and the
 * viewer reads them through the getters.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture in the photo viewer: the message it belongs to, its server file id and, once
 * downloaded or picked, its local path.
 */
public class ShowPhotoBean implements Parcelable {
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

    /**
     * Null until set, for example for a picture that has not been downloaded yet.
     */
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

    /**
     * Leaves strings null and ints 0, so a new bean is a plain picture until setIsXiyizhanGif is
     * called.
     */
    public ShowPhotoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (three strings, then two ints); swapping two
     * reads of the same type silently exchanges their values.
     */
    protected ShowPhotoBean(Parcel in) {
        severMsgId = in.readString();
        fileId = in.readString();
        localFilePath = in.readString();
        isXiyizhanGif = in.readInt();
        fileFromatType = in.readInt();
    }

    /** The photo viewer receives its list as a parcelable extra ("imagePathLists"). */
    public static final Creator<ShowPhotoBean> CREATOR = new Creator<ShowPhotoBean>() {
        @Override
        public ShowPhotoBean createFromParcel(Parcel in) {
            return new ShowPhotoBean(in);
        }

        @Override
        public ShowPhotoBean[] newArray(int size) {
            return new ShowPhotoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null paths survive the trip, since writeString and readString carry null through.
        dest.writeString(severMsgId);
        dest.writeString(fileId);
        dest.writeString(localFilePath);
        dest.writeInt(isXiyizhanGif);
        dest.writeInt(fileFromatType);
    }
}
