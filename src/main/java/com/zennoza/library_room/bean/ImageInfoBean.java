/*
 * Carries two path strings, a width and height, two int codes, a file name and a size between
 * Android components through Parcel. writeToParcel and the protected Parcel constructor must
 * handle the eight fields in the same order and with the same types, because a Parcel stores
 * values by position rather than by name. CREATOR is the entry the platform uses to rebuild
 * instances from that stream.
 */
package com.zennoza.library_room.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoBean implements Parcelable {
    private String showPath;
    private String downloadPath;
    private int width;
    private int height;
    private int formatType;
    private int mediaType;
    private String fileName;
    private int size;

    /**
     * No-argument constructor for filling an instance through setters; every int starts at 0 and
     * every string at null.
     */
    public ImageInfoBean() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place but not the other shifts every later value. A string written as null
     * comes back as null.
     */
    protected ImageInfoBean(Parcel in) {
        showPath = in.readString();
        downloadPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        formatType = in.readInt();
        mediaType = in.readInt();
        fileName = in.readString();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showPath);
        dest.writeString(downloadPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(formatType);
        dest.writeInt(mediaType);
        dest.writeString(fileName);
        dest.writeInt(size);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of nulls of the given length.
     */
    public static final Creator<ImageInfoBean> CREATOR = new Creator<ImageInfoBean>() {
        @Override
        public ImageInfoBean createFromParcel(Parcel in) {
            return new ImageInfoBean(in);
        }

        @Override
        public ImageInfoBean[] newArray(int size) {
            return new ImageInfoBean[size];
        }
    };

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFormatType() {
        return formatType;
    }

    public int getHeight() {
        return height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getShowPath() {
        return showPath;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
