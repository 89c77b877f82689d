/*
 * Describes a filter option that is compared by content. Two Items match when both key and value
 * are equal, null included. This lets an Item rebuilt from a parcel still match the original in
 * sets or selection checks.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A filter option: the key sent to the server and the value shown.
 */
public final class Item implements Parcelable {

    public String key;
    public String value;

    public Item(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Item) {
            // TextUtils.equals treats two nulls as equal, so Item(null, null) equals another
            // Item(null, null).
            return TextUtils.equals(key, ((Item) obj).key) && TextUtils.equals(value, ((Item) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals checks, so equal Items get equal hashes; a null
        // field counts as 0, e.g. key null and value null give 0 * 37 + 0 = 0.
        int hash = key != null ? key.hashCode() : 0;
        return hash * 37 + (value != null ? value.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected Item(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {return new Item(source);}

        @Override
        public Item[] newArray(int size) {return new Item[size];}
    };
}
