/*
 * Industry report summary with a title, source, links, view count and short introduction, all kept
 * as strings and passed as a Parcelable. Its nine fields are written and read in one fixed order.
 * Its CREATOR lets IndustryAnalysisHome and IndustryReportList rebuild their report lists.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public class IndustryReport implements Parcelable {
    public String reportyId;// 行业报告id
    public String catName;// 所属行业名称
    public String reportTitle;// 所属标题
    public String updateTime;// 修改时间(yyyy-MM-dd)
    public String reportSource;// 报告来源
    public String detailUrl;// 内容链接
    public String picUrl;// 图片链接
    public String browseTimes;// 行业报告浏览次数
    public String introduction;// 简短介绍

    public IndustryReport() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format, from reportyId first to introduction last. Moving a
        // line here without moving it in the Parcel constructor shifts every field after it.
        dest.writeString(this.reportyId);
        dest.writeString(this.catName);
        dest.writeString(this.reportTitle);
        dest.writeString(this.updateTime);
        dest.writeString(this.reportSource);
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.browseTimes);
        dest.writeString(this.introduction);
    }

    /**
     * Reads the nine strings back in write order; any null written by writeString comes back as
     * null.
     */
    protected IndustryReport(Parcel in) {
        this.reportyId = in.readString();
        this.catName = in.readString();
        this.reportTitle = in.readString();
        this.updateTime = in.readString();
        this.reportSource = in.readString();
        this.detailUrl = in.readString();
        this.picUrl = in.readString();
        this.browseTimes = in.readString();
        this.introduction = in.readString();
    }

    /**
     * Creator used by createTypedArrayList in the list wrappers.
     */
    public static final Creator<IndustryReport> CREATOR = new Creator<IndustryReport>() {
        @Override
        public IndustryReport createFromParcel(Parcel source) {
            return new IndustryReport(source);
        }

        @Override
        public IndustryReport[] newArray(int size) {
            return new IndustryReport[size];
        }
    };
}
