/*
 * Describes one attachment by name, picture URL and type, as an element of
 * NormalQuotationDetail.imageAttachs. It is Parcelable so that list can be written inside the
 * parent's parcel. The three strings are written and read in the same order.
 */
package com.britevik.suppliers.module.purchase;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalQuotationDetailAttachment implements Parcelable {
    public String attachmentName;
    public String picUrl;
    public String attachmentType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel: name, then picUrl, then type.
        dest.writeString(attachmentName);
        dest.writeString(picUrl);
        dest.writeString(attachmentType);
    }

    public static final Parcelable.Creator<NormalQuotationDetailAttachment> CREATOR =
            new Parcelable.Creator<NormalQuotationDetailAttachment>() {
                @Override
                public NormalQuotationDetailAttachment createFromParcel(Parcel source) {
                    // A fresh instance is filled in write order.
                    NormalQuotationDetailAttachment ladderQuotation = new NormalQuotationDetailAttachment();
                    ladderQuotation.attachmentName = source.readString();
                    ladderQuotation.picUrl = source.readString();
                    ladderQuotation.attachmentType = source.readString();
                    return ladderQuotation;
                }

                @Override
                public NormalQuotationDetailAttachment[] newArray(int size) {
                    return new NormalQuotationDetailAttachment[size];
                }
            };
}
