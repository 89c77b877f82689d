/*
 * Describes one attachment by id, name, type, size, an image flag and several URLs, all kept as
 * strings, and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the eight fields in the same order, and CREATOR links that constructor to the
 * framework.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageDetailsAttachmentList implements Parcelable {
    public String attachmentId;
    public String attachmentName;
    public String attachmentType;
    public String isImg;
    public String imgUrl;
    public String attachmentSize;
    public String attachmentUrl;
    public String previewUrl;

    /**
     * Only the exact string "1" in the isImg field means an image; null or any other value returns
     * false.
     */
    public boolean isImg() {
        return "1".equals(isImg);
    }

    public MessageDetailsAttachmentList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in a fixed order that the Parcel constructor below repeats.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attachmentId);
        dest.writeString(this.attachmentName);
        dest.writeString(this.attachmentType);
        dest.writeString(this.isImg);
        dest.writeString(this.imgUrl);
        dest.writeString(this.attachmentSize);
        dest.writeString(this.attachmentUrl);
        dest.writeString(this.previewUrl);

    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; changing one side alone
     * scrambles every later field.
     */
    protected MessageDetailsAttachmentList(Parcel in) {
        this.attachmentId = in.readString();
        this.attachmentName = in.readString();
        this.attachmentType = in.readString();
        this.isImg = in.readString();
        this.imgUrl = in.readString();
        this.attachmentSize = in.readString();
        this.attachmentUrl = in.readString();
        this.previewUrl = in.readString();
    }

    public static final Parcelable.Creator<MessageDetailsAttachmentList> CREATOR = new Parcelable.Creator<MessageDetailsAttachmentList>() {
        @Override
        public MessageDetailsAttachmentList createFromParcel(Parcel source) {
            return new MessageDetailsAttachmentList(source);
        }

        @Override
        public MessageDetailsAttachmentList[] newArray(int size) {
            return new MessageDetailsAttachmentList[size];
        }
    };
}
