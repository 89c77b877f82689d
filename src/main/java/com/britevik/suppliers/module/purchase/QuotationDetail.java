/*
 * Holds one row of the quotation management lists as server strings and passes it between screens
 * as a Parcelable. hasSelectTag turns qualityType into a boolean. All eighteen fields are strings
 * and go into and out of the parcel in declaration order.
 */
package com.britevik.suppliers.module.purchase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quotation row of the purchase quotation management lists. Flags are strings compared with
 * fixed codes: isRecommended "1" is a recommended quotation, buyerReadFlag "1" means the buyer has
 * read it, showContactBuyer/showReplyMessage "0" hide those actions.
 */
public class QuotationDetail implements Parcelable {
    public String messageId; // 对应邮件id
    public String rfqSubject;
    public String qualityType; // 1: select标签
    public String isRecommended;
    public String customType; // 定制类型，空则不显示标签
    public String buyerName;
    public String buyerComName;
    public String buyerEmail;
    public String buyerReadFlag;
    public String quoteName;
    public String quoteNotName;
    public String quoteTime;
    public String validateTimeEnd;
    public String unableQuoteReason;
    public String returnAdvCn; // 退回建议
    public String ossRemark;
    public String showContactBuyer;
    public String showReplyMessage;

    /**
     * Leaves every field null, for which hasSelectTag returns false.
     */
    public QuotationDetail() {
    }

    /**
     * True only when qualityType is exactly "1"; null gives false.
     */
    public boolean hasSelectTag() {
        return "1".equals(qualityType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout; a new field must be appended here and at the same
        // position in the constructor below.
        dest.writeString(this.messageId);
        dest.writeString(this.rfqSubject);
        dest.writeString(this.qualityType);
        dest.writeString(this.isRecommended);
        dest.writeString(this.customType);
        dest.writeString(this.buyerName);
        dest.writeString(this.buyerComName);
        dest.writeString(this.buyerEmail);
        dest.writeString(this.buyerReadFlag);
        dest.writeString(this.quoteName);
        dest.writeString(this.quoteNotName);
        dest.writeString(this.quoteTime);
        dest.writeString(this.validateTimeEnd);
        dest.writeString(this.unableQuoteReason);
        dest.writeString(this.returnAdvCn);
        dest.writeString(this.ossRemark);
        dest.writeString(this.showContactBuyer);
        dest.writeString(this.showReplyMessage);
    }

    /**
     * No field is checked while reading, so a parcel written in another layout would shift later
     * strings into the wrong fields rather than fail.
     */
    protected QuotationDetail(Parcel in) {
        this.messageId = in.readString();
        this.rfqSubject = in.readString();
        this.qualityType = in.readString();
        this.isRecommended = in.readString();
        this.customType = in.readString();
        this.buyerName = in.readString();
        this.buyerComName = in.readString();
        this.buyerEmail = in.readString();
        this.buyerReadFlag = in.readString();
        this.quoteName = in.readString();
        this.quoteNotName = in.readString();
        this.quoteTime = in.readString();
        this.validateTimeEnd = in.readString();
        this.unableQuoteReason = in.readString();
        this.returnAdvCn = in.readString();
        this.ossRemark = in.readString();
        this.showContactBuyer = in.readString();
        this.showReplyMessage = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild QuotationDetail objects and arrays from a parcel, e.g. when
     * a row is passed to another screen in an Intent.
     */
    public static final Creator<QuotationDetail> CREATOR = new Creator<QuotationDetail>() {
        @Override
        public QuotationDetail createFromParcel(Parcel source) {
            return new QuotationDetail(source);
        }

        @Override
        public QuotationDetail[] newArray(int size) {
            return new QuotationDetail[size];
        }
    };
}
