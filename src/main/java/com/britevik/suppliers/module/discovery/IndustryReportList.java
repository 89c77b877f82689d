/*
 * Holds a list of industry reports and a list of Industry entries, parcelled as two typed lists in
 * that order.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// 行业分析更多列表实体类
public class IndustryReportList implements Parcelable {
    public ArrayList<IndustryReport> reportList;
    public ArrayList<Industry> industryList;

    public IndustryReportList() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The report list goes first and the industry list second; the Parcel constructor reads
        // them in the same order.
        dest.writeTypedList(this.reportList);
        dest.writeTypedList(this.industryList);
    }

    protected IndustryReportList(Parcel in) {
        // Each list is rebuilt with its own element type's CREATOR, and a list written as null is
        // restored as null.
        this.reportList = in.createTypedArrayList(IndustryReport.CREATOR);
        this.industryList = in.createTypedArrayList(Industry.CREATOR);
    }

    public static final Creator<IndustryReportList> CREATOR = new Creator<IndustryReportList>() {
        @Override
        public IndustryReportList createFromParcel(Parcel source) {
            return new IndustryReportList(source);
        }

        @Override
        public IndustryReportList[] newArray(int size) {
            return new IndustryReportList[size];
        }
    };
}
