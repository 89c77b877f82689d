/*
 * Describes the authentication service and its progress: the status is exposed as an int code,
 * button flags are read from string values, and web-page addresses are given for each action. As a
 * SupplierService it reports VIEW_TYPE_AUTHENTIC and Long.MAX_VALUE as its time, the highest value
 * any entry can report. Eleven values go through the parcel in a fixed order, with plusAudit
 * carried as the string "1" or "0" and turned back into a boolean on read.
 */
package com.britevik.suppliers.widget_common.module.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthenticService implements Parcelable, SupplierService {

    /**
     * 订单尚未确认
     */
    public static final int ORDER_NOT_CONFIRMED = 1;
    /**
     * 待定审厂时间
     */
    public static final int AUDIT_TIME_NOT_DETERMINED = 2;
    /**
     * 审厂中
     */
    public static final int AUDITING = 3;
    /**
     * 编写客户报告中
     */
    public static final int REPORT_PREPARING = 4;
    /**
     * SGS报告已提交，待IRCS线上出展
     */
    public static final int REPORT_SUBMITTED = 5;
    /**
     * IRCS已出展，寻源宝认证完成
     */
    public static final int RELEASED_IN_SHOWROOM = 6;
    /**
     * 审厂记录未提交
     */
    public static final int ORDER_NOT_SUBMITTED = 7;
    /**
     * 等待您确认审厂结果
     */
    public static final int AUDIT_NOT_CONFIRMED = 8;
    /**
     * 等待您确认发布报告
     */
    public static final int RELEASED_NOT_CONFIRMED = 9;
    /**
     * Marker annotation for ints expected to be one of the status constants above; it has no
     * members and enforces nothing.
     */
    public @interface ServiceStatus {

    }

    public String serviceStatus;
    public String serviceDescription;
    //点击【查看审厂表】 跳转Android内嵌H5
    public String checkFileOperateURL;
    //点击【确认审厂】 跳转Android内嵌H5
    public String confirmFileOperateURL;
    //显示【取消上传底单】按钮  true-显示,false-不显示
    public String cancelUploadFlag;
    //显示【申请寻源宝】按钮  true-显示,false-不显示
    public String applyAuthenticFlag;
    //跳转门散内的Java方法
    public String preViewReportOperateURL;
    //跳转Android内嵌H5
    public String preViewReportOperateURL4Android;
    //审厂日期
    public String checkDate;
    //sgs报告号
    public String sgsReportId;
    //是否采用加急审厂  1-采用，0-不采用
    public boolean plusAudit;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the exact string "true" enables the action; null or any other text disables it.
     */
    public boolean canCancelUploadReport() {
        return "true".equals(cancelUploadFlag);
    }

    public boolean canApplyAuthentic() {
        return "true".equals(applyAuthenticFlag);
    }

    public @ServiceStatus int getServiceStatus() {
        // Defaults to 1, ORDER_NOT_CONFIRMED, so a null or non-numeric serviceStatus such as "abc"
        // reads as the first status instead of throwing.
        int status = 1;
        try {
            status = Integer.parseInt(serviceStatus);
        } catch(Exception ignore) {

        }
        return status;
    }

    @AdvancedService.ViewType
    @Override
    public int viewType() {
        return AdvancedService.VIEW_TYPE_AUTHENTIC;
    }

    @Override
    public long time() {
        return Long.MAX_VALUE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceStatus);
        dest.writeString(this.serviceDescription);
        dest.writeString(this.checkFileOperateURL);
        dest.writeString(this.confirmFileOperateURL);
        dest.writeString(this.cancelUploadFlag);
        dest.writeString(this.applyAuthenticFlag);
        dest.writeString(this.preViewReportOperateURL);
        dest.writeString(this.preViewReportOperateURL4Android);
        dest.writeString(this.checkDate);
        dest.writeString(this.sgsReportId);
        // plusAudit is written as a string rather than a byte, and the reading constructor treats
        // only "1" as true, so both sides must change together.
        dest.writeString(this.plusAudit ? "1" : "0");
    }

    public AuthenticService() {
    }

    /**
     * Reads the eleven values in the same positional order that writeToParcel writes them.
     */
    protected AuthenticService(Parcel in) {
        this.serviceStatus = in.readString();
        this.serviceDescription = in.readString();
        this.checkFileOperateURL = in.readString();
        this.confirmFileOperateURL = in.readString();
        this.cancelUploadFlag = in.readString();
        this.applyAuthenticFlag = in.readString();
        this.preViewReportOperateURL = in.readString();
        this.preViewReportOperateURL4Android = in.readString();
        this.checkDate = in.readString();
        this.sgsReportId = in.readString();
        this.plusAudit = "1".equals(in.readString());
    }

    public static final Parcelable.Creator<AuthenticService> CREATOR = new Parcelable.Creator<AuthenticService>() {
        @Override
        public AuthenticService createFromParcel(Parcel source) {
            return new AuthenticService(source);
        }

        @Override
        public AuthenticService[] newArray(int size) {
            return new AuthenticService[size];
        }
    };
}
