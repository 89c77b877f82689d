/*
 * Holds one product's display data as public string fields and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * eight-field order, since the parcel carries values by position only. checkStatus is not one of
 * those fields, so a copy rebuilt by CREATOR starts with checkStatus false.
 */
package com.britevik.suppliers.widget_common.module.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProductItem implements Parcelable{

    public String productId;

    public String image;

    public String productName;

    public String productStarLevel;

    public String userName;

    public String prodModel;

    public String relateVideoName;

    /**
     * Only the exact string "1" counts as set in hasConnectGif, so null, "0" or "true" all read as
     * false.
     */
    public String relateGifPicFlag;

    public boolean checkStatus = false;

    public ProductItem()
    {

    }

    public boolean hasConnectVideo(){
        return !TextUtils.isEmpty(relateVideoName);
    }

    public boolean hasConnectGif(){
        return "1".equals(relateGifPicFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.image);
        dest.writeString(this.productName);
        dest.writeString(this.productStarLevel);
        dest.writeString(this.userName);
        dest.writeString(this.prodModel);
        dest.writeString(this.relateVideoName);
        dest.writeString(this.relateGifPicFlag);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so inserting a field in only
     * one of the two places would shift every later value.
     */
    protected ProductItem(Parcel in) {
        this.productId = in.readString();
        this.image = in.readString();
        this.productName = in.readString();
        this.productStarLevel = in.readString();
        this.userName = in.readString();
        this.prodModel = in.readString();
        this.relateVideoName = in.readString();
        this.relateGifPicFlag = in.readString();
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel source) {
            return new ProductItem(source);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
