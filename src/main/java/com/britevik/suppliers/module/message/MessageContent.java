/*
 * Carries one mail's list and detail fields and passes them between screens as a Parcelable. The
 * three flag getters turn the string flags into booleans. The nested sender and receiver blocks
 * travel inside the same parcel.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mail of the sent-box list and of the mail detail pager. Flags are strings compared with "1".
 * Mail.toMessageContent fills only mailId and allocateOperatorId.
 */
public class MessageContent implements Parcelable {
    public String mailId;
    public String allocateOperatorId; // 分配的业务员
    public String tmUserId;
    public String subject;
    public String date; // 毫秒时间戳
    public String isAttached; // 有无附件
    public String receiverReadFlag; // 收件人已读
    public String senderIsManager; // 发件人是管理员
    public MessageDetailSender sender;
    public MessageDetailReceiver receiver;

    public MessageContent() {
    }

    /**
     * Any value other than exactly "1", including null, counts as no attachment; the two getters
     * below follow the same rule.
     */
    public boolean hasAttach() {
        return "1".equals(isAttached);
    }

    public boolean receiverHasRead() {
        return "1".equals(receiverReadFlag);
    }

    public boolean isSenderManager() {
        return "1".equals(senderIsManager);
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
        dest.writeString(this.mailId);
        dest.writeString(this.allocateOperatorId);
        dest.writeString(this.tmUserId);
        dest.writeString(this.subject);
        dest.writeString(this.date);
        dest.writeString(this.isAttached);
        dest.writeString(this.receiverReadFlag);
        dest.writeString(this.senderIsManager);
        // writeParcelable records each block's class name, so readParcelable can rebuild it; a
        // null sender or receiver comes back as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.receiver, flags);
    }

    /**
     * Reads must keep the same order and types as writeToParcel; a new field has to go in at the
     * same position in both methods.
     */
    protected MessageContent(Parcel in) {
        this.mailId = in.readString();
        this.allocateOperatorId = in.readString();
        this.tmUserId = in.readString();
        this.subject = in.readString();
        this.date = in.readString();
        this.isAttached = in.readString();
        this.receiverReadFlag = in.readString();
        this.senderIsManager = in.readString();
        // readParcelable needs a class loader that can find the nested class, hence the loader of
        // MessageDetailSender itself.
        this.sender = in.readParcelable(MessageDetailSender.class.getClassLoader());
        this.receiver = in.readParcelable(MessageDetailReceiver.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild MessageContent objects and arrays from a parcel, e.g. when
     * one is put in an Intent or Bundle.
     */
    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel source) {
            return new MessageContent(source);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };
}
