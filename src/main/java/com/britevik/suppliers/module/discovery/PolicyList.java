/*
 * Parcelable wrapper around a list of Policy entries, written with writeTypedList and read back
 * through Policy.CREATOR.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolicyList implements Parcelable {
    public ArrayList<Policy> policyList;

    public PolicyList() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null policyList is written as a marker and read back as null rather than as an empty
        // list.
        dest.writeTypedList(this.policyList);
    }

    protected PolicyList(Parcel in) {
        this.policyList = in.createTypedArrayList(Policy.CREATOR);
    }

    /**
     * Creator that Parcel uses to rebuild PolicyList objects.
     */
    public static final Creator<PolicyList> CREATOR = new Creator<PolicyList>() {
        @Override
        public PolicyList createFromParcel(Parcel source) {
            return new PolicyList(source);
        }

        @Override
        public PolicyList[] newArray(int size) {
            return new PolicyList[size];
        }
    };
}
