/*
 * Carries an RFQ's requested terms from one screen to the next as a Parcelable. The Parcel
 * constructor and writeToParcel move the same seven fields in the same order: five strings, then
 * two ints. CREATOR is what Android uses to rebuild an instance from a Parcel.
 */
package com.britevik.suppliers.module.purchase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the buyer asks for in an RFQ, handed to the quotation screens.
 */
public class RfqNeedInfo implements Parcelable {
    public String purchaseQuantityType;
    public String destinationPort;
    public String paymentTerms;
    public String priceType;
    public String shipmentTerms;
    public int dailyQuotation;
    public int dailyQuotationLeft;

    public RfqNeedInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side would shift every later value into the wrong field.
     */
    protected RfqNeedInfo(Parcel in) {
        this.purchaseQuantityType = in.readString();
        this.destinationPort = in.readString();
        this.paymentTerms = in.readString();
        this.priceType = in.readString();
        this.shipmentTerms = in.readString();
        this.dailyQuotation = in.readInt();
        this.dailyQuotationLeft = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.purchaseQuantityType);
        dest.writeString(this.destinationPort);
        dest.writeString(this.paymentTerms);
        dest.writeString(this.priceType);
        dest.writeString(this.shipmentTerms);
        dest.writeInt(this.dailyQuotation);
        dest.writeInt(this.dailyQuotationLeft);
    }

    public static final Parcelable.Creator<RfqNeedInfo> CREATOR = new Parcelable.Creator<RfqNeedInfo>() {
        @Override
        public RfqNeedInfo createFromParcel(Parcel source) {return new RfqNeedInfo(source);}

        @Override
        public RfqNeedInfo[] newArray(int size) {return new RfqNeedInfo[size];}
    };
}
