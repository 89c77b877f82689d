/*
 * Holds contact details for a photography booking, or a dealing flag, as a SupplierService entry
 * that reports VIEW_TYPE_SHOW_BOOK. Its time is one below Long.MAX_VALUE, so in a newest-first
 * sort it falls just behind AuthenticService. The parcel carries three strings followed by
 * dealingFlag as a single byte, which reads back as true for any non-zero value.
 */
package com.britevik.suppliers.widget_common.module.service;

import android.os.Parcel;
import android.os.Parcelable;

public class ShootInfo implements SupplierService , Parcelable{

    public String contactName;
    public String contactMobile;
    public String photographAddress;
    public boolean dealingFlag;

    @Override
    public int viewType() {
        return AdvancedService.VIEW_TYPE_SHOW_BOOK;
    }

    @Override
    public long time() {
        return Long.MAX_VALUE - 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactName);
        dest.writeString(this.contactMobile);
        dest.writeString(this.photographAddress);
        dest.writeByte(this.dealingFlag ? (byte) 1 : (byte) 0);
    }

    public ShootInfo() {
    }

    protected ShootInfo(Parcel in) {
        this.contactName = in.readString();
        this.contactMobile = in.readString();
        this.photographAddress = in.readString();
        this.dealingFlag = in.readByte() != 0;
    }

    public static final Creator<ShootInfo> CREATOR = new Creator<ShootInfo>() {
        @Override
        public ShootInfo createFromParcel(Parcel source) {
            return new ShootInfo(source);
        }

        @Override
        public ShootInfo[] newArray(int size) {
            return new ShootInfo[size];
        }
    };
}
