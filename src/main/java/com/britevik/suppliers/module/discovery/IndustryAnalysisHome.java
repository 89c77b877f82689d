/*
 * Content of the industry analysis home screen: a list of reports and a list of policies,
 * parcelled as two typed lists.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IndustryAnalysisHome implements Parcelable {
    public ArrayList<IndustryReport> reportList;
    public ArrayList<Policy> policyList;

    public IndustryAnalysisHome() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The report list is written before the policy list. The Parcel constructor must read them
        // in that order, each with its matching creator.
        dest.writeTypedList(this.reportList);
        dest.writeTypedList(this.policyList);
    }

    protected IndustryAnalysisHome(Parcel in) {
        // A list that was written as null comes back as null.
        this.reportList = in.createTypedArrayList(IndustryReport.CREATOR);
        this.policyList = in.createTypedArrayList(Policy.CREATOR);
    }

    public static final Creator<IndustryAnalysisHome> CREATOR = new Creator<IndustryAnalysisHome>() {
        @Override
        public IndustryAnalysisHome createFromParcel(Parcel source) {
            return new IndustryAnalysisHome(source);
        }

        @Override
        public IndustryAnalysisHome[] newArray(int size) {
            return new IndustryAnalysisHome[size];
        }
    };
}
