package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The receiver block of a mail detail. operatorId "00" is the company's main account.
 */
public class MessageDetailReceiver implements Parcelable {
    public String operatorId;
    public String companyId;
    public String fullName;

    public MessageDetailReceiver() {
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
    }

    protected MessageDetailReceiver(Parcel in) {
        this.operatorId = in.readString();
        this.companyId = in.readString();
        this.fullName = in.readString();
    }

    public static final Creator<MessageDetailReceiver> CREATOR = new Creator<MessageDetailReceiver>() {
        @Override
        public MessageDetailReceiver createFromParcel(Parcel source) {
            return new MessageDetailReceiver(source);
        }

        @Override
        public MessageDetailReceiver[] newArray(int size) {
            return new MessageDetailReceiver[size];
        }
    };
}
