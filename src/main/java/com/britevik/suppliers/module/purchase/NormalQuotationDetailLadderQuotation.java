/*
 * One ladder price tier, a minimum order and its price, both kept as strings. It is an element of
 * NormalQuotationDetail.quotationPrice, so it is Parcelable.
 */
package com.britevik.suppliers.module.purchase;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalQuotationDetailLadderQuotation implements Parcelable {
    public String minOrder;
    public String price;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order minOrder then price must match the reads in createFromParcel.
        dest.writeString(minOrder);
        dest.writeString(price);
    }

    public static final Parcelable.Creator<NormalQuotationDetailLadderQuotation> CREATOR =
            new Parcelable.Creator<NormalQuotationDetailLadderQuotation>() {
                @Override
                public NormalQuotationDetailLadderQuotation createFromParcel(Parcel source) {
                    // A fresh instance is filled in write order; null strings survive the round
                    // trip.
                    NormalQuotationDetailLadderQuotation ladderQuotation = new NormalQuotationDetailLadderQuotation();
                    ladderQuotation.minOrder = source.readString();
                    ladderQuotation.price = source.readString();
                    return ladderQuotation;
                }

                @Override
                public NormalQuotationDetailLadderQuotation[] newArray(int size) {
                    return new NormalQuotationDetailLadderQuotation[size];
                }
            };

}
