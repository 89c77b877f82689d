/*
 * Holds the sender details of a mail (ids, names, send time, country and flag image) and flattens
 * them into a parcel. This lets them travel inside MessageContent or on their own. All eight
 * fields are strings written and read in one fixed order.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sender block of a mail detail. operatorId "00" is the company's main account.
 */
public class MessageDetailSender implements Parcelable {
    public String operatorId;
    public String companyId;
    public String fullName;
    public String senderName;
    public String sendTime; // 发送时间
    public String country;
    public String countryNameCn;
    public String countryImageUrl; // 国旗图片

    public MessageDetailSender() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatorId);
        dest.writeString(this.companyId);
        dest.writeString(this.fullName);
        dest.writeString(this.senderName);
        dest.writeString(this.sendTime);
        dest.writeString(this.country);
        dest.writeString(this.countryNameCn);
        dest.writeString(this.countryImageUrl);
    }

    /**
     * Each readString pairs with the writeString at the same position; because every field is a
     * string, swapping two lines would silently put, say, country into sendTime instead of
     * failing.
     */
    protected MessageDetailSender(Parcel in) {
        this.operatorId = in.readString();
        this.companyId = in.readString();
        this.fullName = in.readString();
        this.senderName = in.readString();
        this.sendTime = in.readString();
        this.country = in.readString();
        this.countryNameCn = in.readString();
        this.countryImageUrl = in.readString();
    }

    /**
     * MessageContent's readParcelable finds this CREATOR through the class loader to rebuild the
     * nested sender.
     */
    public static final Creator<MessageDetailSender> CREATOR = new Creator<MessageDetailSender>() {
        @Override
        public MessageDetailSender createFromParcel(Parcel source) {
            return new MessageDetailSender(source);
        }

        @Override
        public MessageDetailSender[] newArray(int size) {
            return new MessageDetailSender[size];
        }
    };
}
