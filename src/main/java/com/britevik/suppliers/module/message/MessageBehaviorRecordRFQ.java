/*
 * Holds one RFQ entry's full title, id, title, status and reason as strings, and implements
 * Parcelable. The five strings are written and read in declaration order. A new field must go at
 * the same position in both writeToParcel and the Parcel constructor.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBehaviorRecordRFQ implements Parcelable {

    public String rfqFullTitle;

    public String rfqId;

    public String rfqTitle;

    public String rfqStatus;

    public String reason;

    public MessageBehaviorRecordRFQ() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rfqFullTitle);
        dest.writeString(this.rfqId);
        dest.writeString(this.rfqTitle);
        dest.writeString(this.rfqStatus);
        dest.writeString(this.reason);
    }

    protected MessageBehaviorRecordRFQ(Parcel in) {
        this.rfqFullTitle = in.readString();
        this.rfqId = in.readString();
        this.rfqTitle = in.readString();
        this.rfqStatus = in.readString();
        this.reason = in.readString();
    }

    /**
     * Android calls this to rebuild an entry from a Parcel or to make a typed array.
     */
    public static final Creator<MessageBehaviorRecordRFQ> CREATOR = new Creator<MessageBehaviorRecordRFQ>() {
        @Override
        public MessageBehaviorRecordRFQ createFromParcel(Parcel source) {
            return new MessageBehaviorRecordRFQ(source);
        }

        @Override
        public MessageBehaviorRecordRFQ[] newArray(int size) {
            return new MessageBehaviorRecordRFQ[size];
        }
    };
}
