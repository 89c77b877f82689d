/*
 * Describes one inquiry exchanged with a buyer, with every field kept as a string, and implements
 * Parcelable. writeToParcel writes mailId, receiver and sender in a different order from the field
 * declarations. The Parcel constructor reads them in that same written order, so each value lands
 * back in its own field.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBehaviorRecordInquiryBetweenUs implements Parcelable {

    public String isInbox;

    public String sender;

    public String receiver;

    public String subject;

    public String isAttached;

    public String mailId;

    public String time;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isInbox);
        dest.writeString(this.mailId);
        dest.writeString(this.receiver);
        dest.writeString(this.sender);
        dest.writeString(this.subject);
        dest.writeString(this.time);
        dest.writeString(this.isAttached);

    }

    public MessageBehaviorRecordInquiryBetweenUs() {
    }

    /**
     * Private, so Parcel-based instances come only through CREATOR. Any new field must be read
     * here at the position where writeToParcel writes it.
     */
    private MessageBehaviorRecordInquiryBetweenUs(Parcel in) {
        this.isInbox = in.readString();
        this.mailId = in.readString();
        this.receiver = in.readString();
        this.sender = in.readString();
        this.subject = in.readString();
        this.time = in.readString();
        this.isAttached = in.readString();

    }

    public static final Parcelable.Creator<MessageBehaviorRecordInquiryBetweenUs> CREATOR = new Parcelable.Creator<MessageBehaviorRecordInquiryBetweenUs>() {
        @Override
        public MessageBehaviorRecordInquiryBetweenUs createFromParcel(Parcel source) {
            return new MessageBehaviorRecordInquiryBetweenUs(source);
        }

        @Override
        public MessageBehaviorRecordInquiryBetweenUs[] newArray(int size) {
            return new MessageBehaviorRecordInquiryBetweenUs[size];
        }
    };
}
