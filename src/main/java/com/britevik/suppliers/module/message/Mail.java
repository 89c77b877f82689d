/*
 * Represents one mail in a list, with its flags kept as string codes, and implements Parcelable so
 * it can be passed between Android components. The check methods call equals on a fixed code, so a
 * null flag always counts as false. setRead and setReplied change flags in place. getWaitTimeStr
 * turns the wait in milliseconds into a localized string. toMessageContent copies the id and
 * receiver operator into a new MessageContent.
 */
package com.britevik.suppliers.module.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.britevik.suppliers.R;

import java.util.Objects;

public class Mail implements Parcelable {

    public String myReplyType;

    public String readFlag;

    public String assignFlag;

    public String senderName;

    public String receiverOperatorNo;

    public String receiverName;

    public String sendTimes;

    public String messageId;

    public String senderCountryUrl;

    public String subject;

    public String replyFlag;

    public String hasAttach;

    public long send;

    public long wait;    //等待的时间，单位毫秒

    public String mxArchiveFlag;

    public Mail() {
    }

    /**
     * 判断是否已读
     */
    public boolean isRead() {
        return "1".equals(readFlag);
    }

    /**
     * 更新该邮件的回复状态
     */
    public void setReplied(String type) {
        replyFlag = type;
    }

    /**
     * 判断是否已回复
     */
    public boolean isReply() {
        // Codes 1 and 4 both count as replied. Any other code counts as not replied, including 3,
        // which isNoNeedReply checks.
        return "1".equals(replyFlag) || "4".equals(replyFlag);
    }

    /**
     * 判断是否不需要回复
     */
    public boolean isNoNeedReply() {
        return "3".equals(replyFlag);
    }

    /**
     * 判断是否分配
     */
    public boolean isAssigned() {
        return "1".equals(assignFlag);
    }

    /**
     * 判断是否发送给经理
     */
    public boolean isReceiverManager() {
        // Matches only the exact string 00, so 0 or 000 is not treated as the manager.
        return "00".equals(receiverOperatorNo);
    }

    /**
     * 判断是否有附件
     */
    public boolean hasAttach() {
        return "true".equals(hasAttach);
    }

    /**
     * 确定邮件已读
     */
    public void setRead() {
        readFlag = "1";
    }

    /**
     * 将等待时间格式化为字符串输出
     */
    public String getWaitTimeStr(Context context) {
        // A zero or negative wait gives an empty string.
        if (wait > 0) {
            // A wait above one day (86,400,000 ms) shows a fixed string. Exactly one day falls
            // through and reads as 24 hours.
            if (wait > 24 * 60 * 60 * 1000) {
                return context.getString(R.string.P7);
            } else {
                // Splits the wait into whole hours and leftover whole minutes, dropping seconds.
                // For example, 5,430,000 ms gives 1 hour and 30 minutes.
                long hours = wait / (60 * 60 * 1000);
                long minutes = ((wait % (60 * 60 * 1000)) / (60 * 1000));
                if (hours == 0) {
                    // A wait under one minute is raised to one, so a positive wait never shows as
                    // zero minutes.
                    if (minutes == 0) {
                        minutes = 1;
                    }
                    return context.getString(R.string.O7, minutes);
                }
                // Whole hours with no minutes use the hours-only string; for example, 7,200,000 ms
                // gives 2 hours.
                if (minutes == 0) {
                    return context.getString(R.string.N7, hours);
                }
                return context.getString(R.string.Q7, hours, minutes);
            }
        } else {
            return "";
        }
    }

    public boolean hasArchived() {
        // Objects.equals accepts a null flag, and null counts as neither archived nor unarchived.
        return Objects.equals(mxArchiveFlag, "1");
    }

    public boolean hasUnArchived() {
        return Objects.equals(mxArchiveFlag, "0");
    }

    public MessageContent toMessageContent() {
        // Only the mail id and receiver operator are copied. Other MessageContent fields keep
        // their defaults.
        MessageContent content = new MessageContent();
        content.mailId = messageId;
        content.allocateOperatorId = receiverOperatorNo;
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: thirteen strings, then send and
        // wait.
        dest.writeString(this.myReplyType);
        dest.writeString(this.readFlag);
        dest.writeString(this.assignFlag);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverOperatorNo);
        dest.writeString(this.receiverName);
        dest.writeString(this.sendTimes);
        dest.writeString(this.messageId);
        dest.writeString(this.senderCountryUrl);
        dest.writeString(this.subject);
        dest.writeString(this.replyFlag);
        dest.writeString(this.hasAttach);
        dest.writeString(this.mxArchiveFlag);
        dest.writeLong(this.send);
        dest.writeLong(this.wait);
    }

    /**
     * Any new field must be read here at the same position it is written, or every later field
     * shifts.
     */
    protected Mail(Parcel in) {
        this.myReplyType = in.readString();
        this.readFlag = in.readString();
        this.assignFlag = in.readString();
        this.senderName = in.readString();
        this.receiverOperatorNo = in.readString();
        this.receiverName = in.readString();
        this.sendTimes = in.readString();
        this.messageId = in.readString();
        this.senderCountryUrl = in.readString();
        this.subject = in.readString();
        this.replyFlag = in.readString();
        this.hasAttach = in.readString();
        this.mxArchiveFlag = in.readString();
        this.send = in.readLong();
        this.wait = in.readLong();
    }

    /**
     * Android uses this to rebuild Mail objects from a Parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<Mail> CREATOR = new Parcelable.Creator<Mail>() {
        @Override
        public Mail createFromParcel(Parcel source) {
            return new Mail(source);
        }

        @Override
        public Mail[] newArray(int size) {
            return new Mail[size];
        }
    };
}
