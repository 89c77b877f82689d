package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One policy article in the industry-analysis lists. All fields are strings as the server sends
 * them; updateTime is shown through DensityUtil.formatDate and catId "119" marks one category
 * that the lists style differently.
 */
public class Policy implements Parcelable {
    public String catId; // 所属类目id
    public String catName; // 所属类目名称
    public String policyTitle; // 标题
    public String updateTime; // 修改时间
    public String detailUrl; // 内容链接
    public String picUrl; // 图片链接，分享时使用

    public Policy() {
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
        dest.writeString(this.catId);
        dest.writeString(this.catName);
        dest.writeString(this.policyTitle);
        dest.writeString(this.updateTime);
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUrl);
    }

    protected Policy(Parcel in) {
        this.catId = in.readString();
        this.catName = in.readString();
        this.policyTitle = in.readString();
        this.updateTime = in.readString();
        this.detailUrl = in.readString();
        this.picUrl = in.readString();
    }

    public static final Creator<Policy> CREATOR = new Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel source) {
            return new Policy(source);
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
