/*
 * One inquiry handler with a name, count, two deletion flags and an operator number. It compares
 * and hashes over all five fields and parcels them in its own fixed order.
 */
package com.britevik.suppliers.module.message.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 *
 * Message Handler
 */

public final class MessageHandler implements Parcelable {

    public String name;
    public int count;
    public boolean isDeleted;
    /**
     * Both flags are stored, compared and parcelled independently; neither is derived from the
     * other.
     */
    public boolean deleted;
    public String operatorNo;


    @Override
    public boolean equals(Object obj) {
        // Equality includes count, so the same operator with a different count is treated as a
        // different handler.
        if (obj != null && obj instanceof MessageHandler){
            return TextUtils.equals(operatorNo, ((MessageHandler) obj).operatorNo)
                    && TextUtils.equals(name, ((MessageHandler) obj).name)
                    && isDeleted == ((MessageHandler) obj).isDeleted
                    && deleted == ((MessageHandler) obj).deleted
                    && count == ((MessageHandler) obj).count;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int hash = operatorNo != null ? operatorNo.hashCode() : 0;
        hash = hash * 37 + (name != null ? name.hashCode() : 0);
        // Booleans add 1 or 0 and count is added as is; for example, null strings with isDeleted
        // true, deleted false and count 2 give 0, 0, 1, 37, then 37*37+2=1371.
        hash = hash * 37 + (isDeleted ? 1 : 0);
        hash = hash * 37 + (deleted ? 1 : 0);
        hash = hash * 37 + count;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Booleans go as bytes 1 or 0 and are read back as true when nonzero. The order is name,
        // isDeleted, deleted, operatorNo, count, which differs from the declaration order; the
        // constructor must match it.
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.operatorNo);
        dest.writeInt(this.count);
    }

    public MessageHandler() {
    }

    protected MessageHandler(Parcel in) {
        this.name = in.readString();
        this.isDeleted = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.operatorNo = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<MessageHandler> CREATOR = new Parcelable.Creator<MessageHandler>() {
        @Override
        public MessageHandler createFromParcel(Parcel source) {return new MessageHandler(source);}

        @Override
        public MessageHandler[] newArray(int size) {return new MessageHandler[size];}
    };
}
