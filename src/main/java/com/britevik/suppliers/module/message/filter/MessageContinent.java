/*
 * One continent option made of key, Chinese name and code, parcelled as three strings.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 大洲
 */

public final class MessageContinent implements Parcelable {

    public String continentkey;
    public String continentNameCn;
    public String code;


    public MessageContinent() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written as key, Chinese name, code, and the Parcel constructor reads them in
        // that order; null strings survive the round trip.
        dest.writeString(this.continentkey);
        dest.writeString(this.continentNameCn);
        dest.writeString(this.code);
    }

    protected MessageContinent(Parcel in) {
        this.continentkey = in.readString();
        this.continentNameCn = in.readString();
        this.code = in.readString();
    }

    /**
     * With no equals override, two continents with equal fields are still unequal unless they are
     * the same instance.
     */
    public static final Parcelable.Creator<MessageContinent> CREATOR = new Parcelable.Creator<MessageContinent>() {
        @Override
        public MessageContinent createFromParcel(Parcel source) {return new MessageContinent(source);}

        @Override
        public MessageContinent[] newArray(int size) {return new MessageContinent[size];}
    };
}
