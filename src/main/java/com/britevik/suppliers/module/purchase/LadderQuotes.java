/*
 * One tier of a tiered quote, holding the unit price and the minimum order quantity as strings,
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must keep the same order, price first and then quantity. If that order differs, the
 * two values are swapped when read back.
 */
package com.britevik.suppliers.module.purchase;

import android.os.Parcel;
import android.os.Parcelable;

public class LadderQuotes implements Parcelable {
    
    /**
     * 阶梯报价
     */
    public String prodPrice;// 产品单价
    
    public String prodMinnumOrder;// 最小起订量
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prodPrice);
        dest.writeString(this.prodMinnumOrder);
    }
    
    public LadderQuotes() {
    }
    
    private LadderQuotes(Parcel in) {
        this.prodPrice = in.readString();
        this.prodMinnumOrder = in.readString();
    }
    
    public static final Parcelable.Creator<LadderQuotes> CREATOR = new Parcelable.Creator<LadderQuotes>() {
        public LadderQuotes createFromParcel(Parcel source) {
            return new LadderQuotes(source);
        }
        
        public LadderQuotes[] newArray(int size) {
            return new LadderQuotes[size];
        }
    };
}
