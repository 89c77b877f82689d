/*
 * Activity entry with a title, image, link, update time and summary, passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the five
 * strings in the same order, because a Parcel is read by position, not by name.
 */
package com.britevik.suppliers.module.discovery;

import android.os.Parcel;
import android.os.Parcelable;

// 精彩活动实体类
public class HotEvent implements Parcelable {
    public String activityTitle;// 精彩活动标题
    public String activityImg;// 精彩活动图片
    public String activityLink;// 精彩活动链接
    public String updateTime;// 修改时间(yyyy-MM-dd)
    public String shareDesc;// 摘要信息

    public HotEvent() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityTitle);
        dest.writeString(activityImg);
        dest.writeString(activityLink);
        dest.writeString(updateTime);
        dest.writeString(shareDesc);
    }

    /**
     * Reads the fields back in exactly the order they were written. Adding a field means adding it
     * at the same position in both methods.
     */
    protected HotEvent(Parcel in) {
        this.activityTitle = in.readString();
        this.activityImg = in.readString();
        this.activityLink = in.readString();
        this.updateTime = in.readString();
        this.shareDesc = in.readString();
    }

    /**
     * Lets Parcel, and typed-list reads such as the one in HotEventList, rebuild instances.
     */
    public static final Creator<HotEvent> CREATOR = new Creator<HotEvent>() {
        @Override
        public HotEvent createFromParcel(Parcel source) {
            return new HotEvent(source);
        }

        @Override
        public HotEvent[] newArray(int size) {
            return new HotEvent[size];
        }
    };
}
