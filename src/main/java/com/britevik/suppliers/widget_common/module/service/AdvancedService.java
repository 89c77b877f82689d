/*
 * Represents one purchased service entry whose start and end times are kept as strings, and which
 * can be passed by Parcel or by Java serialization. As a SupplierService it reports
 * VIEW_TYPE_ADVANCE and derives its time from the start time, so lists that mix it with other
 * SupplierService types can choose a view for each entry and sort by time. The Parcel constructor
 * reads the seven strings in the order writeToParcel writes them.
 */
package com.britevik.suppliers.widget_common.module.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.britevik.suppliers.widget_common.util.UiUtils;

import java.io.Serializable;

public class AdvancedService implements Parcelable, SupplierService, Serializable {

    public static final int VIEW_TYPE_ADVANCE = 0;
    public static final int VIEW_TYPE_AUTHENTIC = 1;
    public static final int VIEW_TYPE_AUTHENTIC_EXECUTED = 2;
    public static final int VIEW_TYPE_SHOW = 3;
    public static final int VIEW_TYPE_SHOW_BOOK = 4;
    /**
     * Marker annotation placed on int results that are expected to be one of the VIEW_TYPE
     * constants; it has no members and adds no checks of its own.
     */
    public @interface ViewType {

    }

    public String serviceNameCn;
    public String description;
    public String serviceStartTime;
    public String serviceEndTime;
    public String serviceType;
    public String keywordOrCategory;
    public String statusDescription;

    private static final String SERVICE_TYPE_GOLD_MEMBER = "46";

    public boolean isGoldMemberService() {
        return SERVICE_TYPE_GOLD_MEMBER.equals(serviceType);
    }

    /**
     * Each date is formatted by UiUtils.formatDate; this method only joins the two results with a
     * spaced hyphen.
     */
    public String formatServiceTimeInterval() {
        return formatStartTime() + " - " + formatEndTime();
    }

    String formatStartTime() {
        return UiUtils.formatDate(serviceStartTime);
    }

    String formatEndTime() {
        return UiUtils.formatDate(serviceEndTime);
    }

    @Override
    @ViewType
    public int viewType() {
        return VIEW_TYPE_ADVANCE;
    }

    @Override
    public long time() {
        // A missing or non-numeric serviceStartTime gives 0, which puts the entry last when a list
        // is sorted newest first.
        try {
            return Long.parseLong(serviceStartTime);
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceNameCn);
        dest.writeString(this.description);
        dest.writeString(this.serviceStartTime);
        dest.writeString(this.serviceEndTime);
        dest.writeString(this.serviceType);
        dest.writeString(this.keywordOrCategory);
        dest.writeString(this.statusDescription);
    }

    public AdvancedService() {
    }

    protected AdvancedService(Parcel in) {
        this.serviceNameCn = in.readString();
        this.description = in.readString();
        this.serviceStartTime = in.readString();
        this.serviceEndTime = in.readString();
        this.serviceType = in.readString();
        this.keywordOrCategory = in.readString();
        this.statusDescription = in.readString();
    }

    public static final Parcelable.Creator<AdvancedService> CREATOR = new Parcelable.Creator<AdvancedService>() {
        @Override
        public AdvancedService createFromParcel(Parcel source) {
            return new AdvancedService(source);
        }

        @Override
        public AdvancedService[] newArray(int size) {
            return new AdvancedService[size];
        }
    };
}
