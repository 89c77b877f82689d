package com.britevik.suppliers.module.gadget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country or city of the time-difference gadget. index orders the saved city list (smaller first)
 * and timeZone is the UTC offset in hours, e.g. 8 for China.
 */
public class CountryInfo implements Parcelable {
    public String countryNameCN; // 中文名
    public String countryNameEN; // 英文名
    public float timeZone; // UTC偏移(小时)
    public int index; // 排序序号

    public CountryInfo() {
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
        dest.writeString(this.countryNameCN);
        dest.writeString(this.countryNameEN);
        dest.writeFloat(this.timeZone);
        dest.writeInt(this.index);
    }

    protected CountryInfo(Parcel in) {
        this.countryNameCN = in.readString();
        this.countryNameEN = in.readString();
        this.timeZone = in.readFloat();
        this.index = in.readInt();
    }

    public static final Creator<CountryInfo> CREATOR = new Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel source) {
            return new CountryInfo(source);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };
}
