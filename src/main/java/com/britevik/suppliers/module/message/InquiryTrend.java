package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the inquiry trend timeline on the mail detail: when it happened and what happened.
 */
public class InquiryTrend implements Parcelable {
    public String time;
    public String content;

    public InquiryTrend() {
    }

    public InquiryTrend(String time, String content) {
        this.time = time;
        this.content = content;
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
        dest.writeString(this.time);
        dest.writeString(this.content);
    }

    protected InquiryTrend(Parcel in) {
        this.time = in.readString();
        this.content = in.readString();
    }

    public static final Creator<InquiryTrend> CREATOR = new Creator<InquiryTrend>() {
        @Override
        public InquiryTrend createFromParcel(Parcel source) {
            return new InquiryTrend(source);
        }

        @Override
        public InquiryTrend[] newArray(int size) {
            return new InquiryTrend[size];
        }
    };
}
