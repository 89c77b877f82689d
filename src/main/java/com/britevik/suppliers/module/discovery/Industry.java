/*
 * Industry id and name pair that travels as a Parcelable and compares by value. Two instances are
 * equal when both id and name match, and TextUtils.equals lets null match null.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 *  行业对象
 * */
public class Industry implements Parcelable {
    public String industryId;// 行业id
    public String industryName;// 行业名称

    public Industry() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // For a null or non-Industry argument this defers to Object.equals, which then returns
        // false.
        if (obj != null && obj instanceof Industry) {
            Industry other = (Industry) obj;
            boolean sameId = TextUtils.equals(other.industryId, this.industryId);
            boolean sameName = TextUtils.equals(other.industryName, this.industryName);
            return sameId && sameName;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, with null fields counted as 0. For example, id "a" with a null
        // name gives "a".hashCode()*37 = 97*37 = 3589.
        return (industryId == null ? 0 : industryId.hashCode()) * 37
                + (industryName == null ? 0 : industryName.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(industryId);
        dest.writeString(industryName);
    }

    /**
     * Reads the id and then the name, matching the order in writeToParcel.
     */
    protected Industry(Parcel in) {
        this.industryId = in.readString();
        this.industryName = in.readString();
    }

    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel source) {
            return new Industry(source);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };
}
