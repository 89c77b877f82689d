/*
 * Pairs a date string for display with a date string used as a query condition, and implements
 * Parcelable so the pair can be passed between Android components. The class is final. Both
 * strings are written and read in the same order, display date first.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public final class MessageBehaviorRecordSessionDateContent implements Parcelable {

    public String dateForDisplay;

    public String dateForQueryCondition;

    public MessageBehaviorRecordSessionDateContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateForDisplay);
        dest.writeString(this.dateForQueryCondition);
    }

    protected MessageBehaviorRecordSessionDateContent(Parcel in) {
        this.dateForDisplay = in.readString();
        this.dateForQueryCondition = in.readString();

    }

    /**
     * Android looks up CREATOR to rebuild the pair from a Parcel.
     */
    public static final Creator<MessageBehaviorRecordSessionDateContent> CREATOR = new Creator<MessageBehaviorRecordSessionDateContent>() {
        @Override
        public MessageBehaviorRecordSessionDateContent createFromParcel(Parcel source) {
            return new MessageBehaviorRecordSessionDateContent(source);
        }

        @Override
        public MessageBehaviorRecordSessionDateContent[] newArray(int size) {
            return new MessageBehaviorRecordSessionDateContent[size];
        }
    };
}
