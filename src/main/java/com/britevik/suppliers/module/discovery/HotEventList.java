/*
 * Parcelable wrapper for a list of HotEvent items, written and read as a typed list through
 * HotEvent.CREATOR.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotEventList implements Parcelable {
    public ArrayList<HotEvent> hotActivities;

    public HotEventList() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(this.hotActivities);
    }

    protected HotEventList(Parcel in) {
        this.hotActivities = in.createTypedArrayList(HotEvent.CREATOR);
    }

    /**
     * Creator that Parcel uses to rebuild the wrapper and arrays of it.
     */
    public static final Creator<HotEventList> CREATOR = new Creator<HotEventList>() {
        @Override
        public HotEventList createFromParcel(Parcel source) {
            return new HotEventList(source);
        }

        @Override
        public HotEventList[] newArray(int size) {
            return new HotEventList[size];
        }
    };
}
