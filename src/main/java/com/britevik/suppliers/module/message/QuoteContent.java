/*
 * Holds a quotation's price, unit, packing method, payment and shipment types, port and quotation
 * id as strings, and is Parcelable so it can travel inside MessageDetail. Unlike the other
 * Parcelable types here it has no Parcel constructor: CREATOR makes an empty instance through the
 * implicit no-arg constructor and assigns the fields itself.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

public class QuoteContent implements Parcelable {
    public String price;
    public String priceUnit;//单位
    public String pricePacking;//计算方式
    public String paymentType;//付款方式
    public String shipmentType;//运输方式
    public String port;//发货地
    public String quotationId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeString(this.priceUnit);
        dest.writeString(this.pricePacking);
        dest.writeString(this.paymentType);
        dest.writeString(this.shipmentType);
        dest.writeString(this.port);
        dest.writeString(this.quotationId);
    }

    public static final Creator<QuoteContent> CREATOR = new Creator<QuoteContent>() {
        @Override
        public QuoteContent createFromParcel(Parcel source) {
            // Reads the seven strings in the order writeToParcel wrote them, so both sequences
            // must change together.
            QuoteContent quoteContent = new QuoteContent();
            quoteContent.price = source.readString();
            quoteContent.priceUnit = source.readString();
            quoteContent.pricePacking = source.readString();
            quoteContent.paymentType = source.readString();
            quoteContent.shipmentType = source.readString();
            quoteContent.port = source.readString();
            quoteContent.quotationId = source.readString();
            return quoteContent;
        }

        @Override
        public QuoteContent[] newArray(int size) {
            return new QuoteContent[size];
        }
    };
}
