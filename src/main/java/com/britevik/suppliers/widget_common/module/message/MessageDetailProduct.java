/*
 * Carries a product shown in a message detail as seven public string fields that can be parceled
 * and compared by value. The creator builds an instance with the implicit no-argument constructor
 * and fills the fields in the order writeToParcel writes them, so the two lists must change
 * together. equals and hashCode use the same seven fields, which keeps equal objects at equal
 * hashes for use in sets or as map keys.
 */
package com.britevik.suppliers.widget_common.module.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MessageDetailProduct implements Parcelable {
    public String productId;

    public String productImageUrl;

    public String productName;

    public String productStatus;

    public String viewFlag;

    public String prodPrice;

    public String prodMinOrder;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.productImageUrl);
        dest.writeString(this.productName);
        dest.writeString(this.productStatus);
        dest.writeString(this.viewFlag);
        dest.writeString(this.prodPrice);
        dest.writeString(this.prodMinOrder);
    }

    public static final Creator<MessageDetailProduct> CREATOR = new Creator<MessageDetailProduct>() {
        @Override
        public MessageDetailProduct createFromParcel(Parcel source) {
            // Reads are positional: productId comes first because writeToParcel writes it first.
            MessageDetailProduct productItem = new MessageDetailProduct();
            productItem.productId = source.readString();
            productItem.productImageUrl = source.readString();
            productItem.productName = source.readString();
            productItem.productStatus = source.readString();
            productItem.viewFlag = source.readString();
            productItem.prodPrice = source.readString();
            productItem.prodMinOrder = source.readString();
            return productItem;
        }

        @Override
        public MessageDetailProduct[] newArray(int size) {
            return new MessageDetailProduct[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain MessageDetailProduct, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        MessageDetailProduct product = (MessageDetailProduct) o;
        return Objects.equals(productId, product.productId) && Objects.equals(productImageUrl, product.productImageUrl) && Objects.equals(productName, product.productName) && Objects.equals(productStatus, product.productStatus) && Objects.equals(viewFlag, product.viewFlag) && Objects.equals(prodPrice, product.prodPrice) && Objects.equals(prodMinOrder, product.prodMinOrder);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, so an instance with no data set still hashes without
        // error.
        return Objects.hash(productId, productImageUrl, productName, productStatus, viewFlag, prodPrice, prodMinOrder);
    }
}
