/*
 * Holds counts and lists describing a buyer's past activity, and implements Parcelable so it can
 * be passed between Android components. writeToParcel writes catalogNum before browerProductNum,
 * and the Parcel constructor reads them in the same order. The values stay matched even though the
 * fields are declared the other way round.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageBehaviorRecordBuyerHistoryBehaviour implements Parcelable {

    public ArrayList<String> keywordList;

    public int sendInquiryNum;

    public int sendRfqNum;

    public ArrayList<String> rfqSubjects;

    public int browerProductNum;

    public int catalogNum;

    /**
     * Unlike the other counts this is a string, so it is written with writeString and read with
     * readString.
     */
    public String tmConnectCount;

    public int ordersCnt;

    public MessageBehaviorRecordBuyerHistoryBehaviour() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.keywordList);
        dest.writeInt(this.sendInquiryNum);
        dest.writeInt(this.sendRfqNum);
        dest.writeStringList(this.rfqSubjects);
        dest.writeInt(this.catalogNum);
        dest.writeInt(this.browerProductNum);
        dest.writeString(this.tmConnectCount);
        dest.writeInt(this.ordersCnt);
    }

    protected MessageBehaviorRecordBuyerHistoryBehaviour(Parcel in) {
        // createStringArrayList rebuilds a list written by writeStringList, and a null list
        // written out comes back as null.
        this.keywordList = in.createStringArrayList();
        this.sendInquiryNum = in.readInt();
        this.sendRfqNum = in.readInt();
        this.rfqSubjects = in.createStringArrayList();
        this.catalogNum = in.readInt();
        this.browerProductNum = in.readInt();
        this.tmConnectCount = in.readString();
        this.ordersCnt = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<MessageBehaviorRecordBuyerHistoryBehaviour> CREATOR = new Parcelable.Creator<MessageBehaviorRecordBuyerHistoryBehaviour>() {
        @Override
        public MessageBehaviorRecordBuyerHistoryBehaviour createFromParcel(Parcel source) {
            return new MessageBehaviorRecordBuyerHistoryBehaviour(source);
        }

        @Override
        public MessageBehaviorRecordBuyerHistoryBehaviour[] newArray(int size) {
            return new MessageBehaviorRecordBuyerHistoryBehaviour[size];
        }
    };
}
