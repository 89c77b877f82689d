/*
 * Holds the filter choices for a message list and passes them between Android components as a
 * Parcelable. Each int filter uses the constants below, where 0 or -1 means "all" and so no
 * filter, and each object filter uses null for none. containsFilters checks every field against
 * those defaults. writeToParcel and the Parcel constructor must keep the same field order, or
 * later values are read into the wrong fields.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Filter Result.
 */
public class MailFilterResult implements Parcelable {

    /**
     * 输出字段：已读、未读
     * <p>0-全部</p>
     * <p>1-未读</p>
     * <p>2-已读</p>
     */
    public static final int RS_ALL = 0;
    /**
     * RS_ALL is 0, the Java default for an int field, so a new instance starts with no read
     * filter.
     */
    public static final int RS_UNREAD = 1;
    public static final int RS_READ = 2;


    /**
     * 输出字段：全部询盘、已分配、未分配
     * <p>0-全部</p>
     * <p>1-未分配</p>
     * <p>2-已分配</p>
     */
    public static final int AS_ALL = 0;
    public static final int AS_UNASSIGNED = 1;
    public static final int AS_ASSIGNED = 2;


    /**
     *
     * 输出字段：已回、未回、全部
     * <p>-1 - 全部</p>
     * <p>0-未回复</p>
     * <p>1-已回复</p>
     */
    public static final int REPLY_ALL = -1;
    /**
     * "All" is -1 here because 0 already means not replied, so the reply field must be initialised
     * to -1 rather than left at 0.
     */
    public static final int NOT_REPLY = 0;
    public static final int REPLIED = 1;

    /**
     *
     * 输出字段：已回、超24小时未回、6小时内未回、4小时内未回
     * <p>-1 - 全部</p>
     * <p>0-6小时内</p>
     * <p>1-24小时内</p>
     * <p>2-超过24小时</p>
     * <p>3-4小时内</p>
     */
    public static final int WAIT_ALL = -1;
    /**
     * These codes do not follow the hours: 6h is 0, 24h is 1, over 24h is 2, and the 4h bucket is
     * 3.
     */
    public static final int WAIT_6H = 0;
    public static final int WAIT_24H = 1;
    public static final int WAIT_OVER_24H = 2;
    //4小时内未回复
    public static final int WAIT_4H = 3;

    /**
     * 归档状态
     * <p>0-全部</p>
     * <p>1-已归档</p>
     * <p>2-未归档</p>
     */
    public static final int AR_ALL = 0;
    /**
     * Archive codes put the positive state at 1, while read and assign put it at 2, so the codes
     * cannot be swapped between families.
     */
    public static final int AR_ARCHIVED = 1;
    public static final int AR_UN_ARCHIVED = 2;


    /**
     * 已读未读
     */
    public int readStatus;

    /**
     * 是否分配
     */
    public int assignStatus;

    /**
     * 等待回复时长
     */
    public int wait = -1;

    /**
     * 是否回复
     */
    public int reply = -1;

    /**
     * 国家
     */
    public MessageCountry selectedCountry;

    /**
     * 询盘标签
     */
    public Item inquiryLabel;

    /**
     * 询盘来源
     */
    public Item inquirySource;

    /**
     * 处理人
     */
    public MessageHandler handler;


    /**
     * 归档状态
     */
    public int archiveStatus;

    /**
     * Returns true as soon as one field differs from its "all" value: 0 for read, assign and
     * archive status, -1 for wait and reply, null for the four objects. For example, a new
     * instance gives false, and after setUnread() readStatus is 1, so it gives true. These
     * literals must change if the constants do.
     */
    public boolean containsFilters() {
        return readStatus != 0
                || assignStatus != 0
                || wait != -1
                || reply != -1
                || selectedCountry != null
                || inquiryLabel != null
                || inquirySource != null
                || archiveStatus != 0
                || handler != null;
    }

    /**
     * The archive setters only store a constant; isArchived and isUnArchived are both false while
     * the status is AR_ALL.
     */
    public void setArchiveStatusAll() {
        archiveStatus = AR_ALL;
    }

    public void setArArchived() {
        archiveStatus = AR_ARCHIVED;
    }

    public void setUnArchived() {
        archiveStatus = AR_UN_ARCHIVED;
    }

    public boolean isArchived() {
        return archiveStatus == AR_ARCHIVED;
    }

    public boolean isUnArchived() {
        return archiveStatus == AR_UN_ARCHIVED;
    }

    /**
     * Stores any int without a range check; the named helpers below pass only the RS_ constants.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setReadStatusAll() {
        setReadStatus(RS_ALL);
    }

    public void setRead() {
        setReadStatus(RS_READ);
    }

    public void setUnread() {
        setReadStatus(RS_UNREAD);
    }

    /**
     * Both isRead and isUnRead return false when readStatus is RS_ALL, so "no filter" is a third
     * state.
     */
    public boolean isRead() {
        return readStatus == RS_READ;
    }

    public boolean isUnRead() {
        return readStatus == RS_UNREAD;
    }

    public void setAssignStatus(int assignStatus) {
        this.assignStatus = assignStatus;
    }

    public void setAssignStatusAll() {
        setAssignStatus(AS_ALL);
    }

    public void setAssigned() {
        setAssignStatus(AS_ASSIGNED);
    }

    public void setUnassigned() {
        setAssignStatus(AS_UNASSIGNED);
    }

    /**
     * As with read status, AS_ALL makes both isAssigned and isUnAssigned return false.
     */
    public boolean isAssigned() {
        return assignStatus == AS_ASSIGNED;
    }

    public boolean isUnAssigned() {
        return assignStatus == AS_UNASSIGNED;
    }

    /**
     * Leaves readStatus, assignStatus and archiveStatus at 0, wait and reply at -1, and the
     * objects null, so containsFilters starts false.
     */
    public MailFilterResult() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is readStatus, assignStatus, reply, wait, the four objects, then
        // archiveStatus; reply comes before wait, unlike the field declarations.
        dest.writeInt(this.readStatus);
        dest.writeInt(this.assignStatus);
        dest.writeInt(this.reply);
        dest.writeInt(this.wait);
        // writeParcelable accepts null, and readParcelable then returns null, so an unset country,
        // label, source or handler stays unset after the round trip.
        dest.writeParcelable(this.selectedCountry, flags);
        dest.writeParcelable(this.inquiryLabel, flags);
        dest.writeParcelable(this.inquirySource, flags);
        dest.writeParcelable(this.handler, flags);
        dest.writeInt(this.archiveStatus);
    }

    protected MailFilterResult(Parcel in) {
        this.readStatus = in.readInt();
        this.assignStatus = in.readInt();
        this.reply = in.readInt();
        this.wait = in.readInt();
        // Each read passes the class loader of its type so that readParcelable can locate that
        // class's CREATOR.
        this.selectedCountry = in.readParcelable(MessageCountry.class.getClassLoader());
        this.inquiryLabel = in.readParcelable(Item.class.getClassLoader());
        this.inquirySource = in.readParcelable(Item.class.getClassLoader());
        this.handler = in.readParcelable(MessageHandler.class.getClassLoader());
        this.archiveStatus = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray serves typed array reads.
     */
    public static final Creator<MailFilterResult> CREATOR = new Creator<MailFilterResult>() {
        @Override
        public MailFilterResult createFromParcel(Parcel source) {
            return new MailFilterResult(source);
        }

        @Override
        public MailFilterResult[] newArray(int size) {
            return new MailFilterResult[size];
        }
    };
}
