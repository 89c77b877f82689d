/*
 * Parcelable value for one photo-picker folder, so it can travel in intents and bundles. equals
 * and hashCode look only at bucketName, so two folders with the same name but different counts or
 * covers count as equal in sets and maps.
 */
package cn.pelmelix.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One folder of the photo picker: its name (the identity of the folder), image count and cover image. */
public class TMPhotoFolder implements Parcelable {

    private String bucketName;
    private int count;
    private String firstImagePath;

    public TMPhotoFolder() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (name, count, cover path);
     * changing one order without the other mixes up the fields.
     */
    protected TMPhotoFolder(Parcel in) {
        bucketName = in.readString();
        count = in.readInt();
        firstImagePath = in.readString();
    }

    public static final Creator<TMPhotoFolder> CREATOR = new Creator<TMPhotoFolder>() {
        @Override
        public TMPhotoFolder createFromParcel(Parcel in) {
            return new TMPhotoFolder(in);
        }

        @Override
        public TMPhotoFolder[] newArray(int size) {
            return new TMPhotoFolder[size];
        }
    };

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TMPhotoFolder)) return false;
        String other = ((TMPhotoFolder) o).bucketName;
        // Null-safe comparison: two folders whose names are both null are equal.
        return bucketName == null ? other == null : bucketName.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null name hashes to 0, so equal folders always share a hash.
        return bucketName == null ? 0 : bucketName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketName);
        dest.writeInt(count);
        dest.writeString(firstImagePath);
    }
}
