/*
 * One country option with its continent and picture URL. It compares by value over all five string
 * fields and parcels them as strings. Because equals and hashCode cover the same fields, a country
 * rebuilt from a Parcel equals the original and can be matched in lists or hash sets.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 *
 * 国家
 */

public final class MessageCountry implements Parcelable {

    public String countryKey;
    public String countryNameCn;
    public String continentCode;
    public String continentNameCn;
    public String countryPicUrl;

    /**
     * True only for the exact lowercase key "unknown"; a null key gives false.
     */
    public boolean isUnknown(){
        return "unknown".equals(countryKey);
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two nulls as equal, so countries whose missing fields match
        // still compare equal.
        if (o instanceof MessageCountry){
            return TextUtils.equals(countryKey, ((MessageCountry) o).countryKey)
                    && TextUtils.equals(countryNameCn, ((MessageCountry) o).countryNameCn)
                    && TextUtils.equals(continentCode, ((MessageCountry) o).continentCode)
                    && TextUtils.equals(continentNameCn, ((MessageCountry) o).continentNameCn)
                    && TextUtils.equals(countryPicUrl, ((MessageCountry) o).countryPicUrl);
        }
        // For any argument that is not a MessageCountry, including null, this falls back to
        // identity and returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with multiplier 37, each null adding 0; for example,
        // all-null fields give 0.
        int hash = countryKey != null ? countryKey.hashCode() : 0;
        hash = hash * 37 + (countryNameCn != null ? countryNameCn.hashCode() : 0);
        hash = hash * 37 + (continentCode != null ? continentCode.hashCode() : 0);
        hash = hash * 37 + (continentNameCn != null ? continentNameCn.hashCode() : 0);
        hash = hash * 37 + (countryPicUrl != null ? countryPicUrl.hashCode() : 0);
        return hash;
    }

    public MessageCountry() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor must read these five strings in this same order.
        dest.writeString(this.countryKey);
        dest.writeString(this.countryNameCn);
        dest.writeString(this.continentCode);
        dest.writeString(this.continentNameCn);
        dest.writeString(this.countryPicUrl);
    }

    protected MessageCountry(Parcel in) {
        this.countryKey = in.readString();
        this.countryNameCn = in.readString();
        this.continentCode = in.readString();
        this.continentNameCn = in.readString();
        this.countryPicUrl = in.readString();
    }

    public static final Parcelable.Creator<MessageCountry> CREATOR = new Parcelable.Creator<MessageCountry>() {
        @Override
        public MessageCountry createFromParcel(Parcel source) {return new MessageCountry(source);}

        @Override
        public MessageCountry[] newArray(int size) {return new MessageCountry[size];}
    };
}
