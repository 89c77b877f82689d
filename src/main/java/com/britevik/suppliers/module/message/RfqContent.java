/*
 * Holds an inquiry's subject, quantity and quantity unit as strings and is Parcelable; CREATOR
 * fills a no-arg instance in the same order writeToParcel writes the three fields.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public class RfqContent implements Parcelable {
    public String subject;//询价主体
    public String quantity;//询价数量
    public String quantityType;//询价单位

    @Override
    public int describeContents() {
        return 0;
    }

    // 询价数量为"0"时视为未填写数量
    public Boolean haveNoQuantity(){
        // The literal comes first, so a null quantity yields false, and the boxed result is never
        // null.
        return "0".equals(quantity);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeString(this.quantity);
        dest.writeString(this.quantityType);
    }

    public static final Creator<RfqContent> CREATOR = new Creator<RfqContent>() {
        @Override
        public RfqContent createFromParcel(Parcel source) {
            RfqContent rfqContent = new RfqContent();
            rfqContent.subject = source.readString();
            rfqContent.quantity = source.readString();
            rfqContent.quantityType = source.readString();
            return rfqContent;
        }

        @Override
        public RfqContent[] newArray(int size) {
            return new RfqContent[size];
        }
    };
}
