/*
 * Holds one message's detail as public fields, mostly strings in which flags use "1" for true, and
 * offers small query helpers over those fields. The helpers compare a literal code against the
 * field with the literal first, so a null field gives false instead of throwing. The class is
 * Parcelable: writeToParcel writes every field in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so adding or moving a field
 * needs the same change in both places.
 */
package com.britevik.suppliers.module.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;

import java.util.ArrayList;

public class MessageDetail implements Parcelable {
    public String allocateOperatorId; //联系人id
    public ArrayList<String> attachmentIdList;
    public String attachmentNum;
    public ArrayList<MessageDetailsAttachmentList> attachments;//附件列表
    public String date;//时间
    public String isAllocate;
    public String isAttached; //有无附件
    public String isRead;
    public String isReplied;//1 已回复
    public String myReplyType;
    public String mailContent;//内容
    public String mailId;
    public String productId;
    public ArrayList<String> productIds;
    public String productImageUrl;//相关产品图片
    public String productName;//相关产品文本（名字）
    public String viewFlag;//看这条Message是否已看过
    public String productStatus;
    public ArrayList<MessageDetailProduct> products;//buyleadrfq用，不为空就是buyleads
    public MessageDetailReceiver receiver;//收件人
    public String receiverReadFlag;
    public MessageDetailSender sender;//发件人
    public QuoteContent quoteContent;//询价回复单引用用，有就是询价回复单
    public RfqContent rfqContent;//询价引用信息
    public String subject;//主题
    public String region; //2 样品申请，3 工厂参观
    public String visitTime; //样品申请的访问时间字段
    /**
     * Parsed as a double together with extendPurchaseQuantity by getFreeSampleTotal; a missing or
     * non-numeric value makes that total 0.00.
     */
    public String extendPrice;// 采购部邮件：单价
    public String extendPurchaseQuantity;// 采购部邮件：采购数量
    public String extendPurchaseQuantityType;// 采购部邮件：采购数量类型（个/其他）
    public String extendPurchaseQuantityTypeOther;// 采购部邮件：采购数量类型其他描述
    public String pageUrl;// html内容 可直接拿html格式显示，不需要用mailcontent拼接
    public String richFlag;// 富文本询价的flag，1 是，0不是(包括eoi)
    public String payTemplateFlag;//是否是企业自营邮件回复
    public String extraRequest;//展示给用户看的参数
    public String translationFlag;//是否可以翻译
    public String regionName; //地域
    public String mailSite;
    public String systemMatchFlag; //是否是系统推荐匹配 0 - 否  1 - 是
    public String atlasImgUrl;//命中型目录主图片
    public String atlasName;//命中型目录商品名称
    /**
     * Either this or hasVirus makes mayContainVirus return true; both cross the parcel as single
     * bytes.
     */
    public boolean hasExe;
    public boolean hasVirus;
    public String visitorName;//来访者的名字
    public boolean showReplyInquiryEntrance;
    public boolean hasAuthorizedSubAccount;

    /**
     * Returns allocateOperatorId when the flag is true; otherwise it reads sender.operatorId, so
     * sender must be set before calling with false.
     */
    public String getFollowerOperatorId(boolean isTheFollowerOperatorId) {
        return isTheFollowerOperatorId ? allocateOperatorId : sender.operatorId;
    }

    public boolean isSampleRequest() {
        return "2".equals(region);
    }

    /**
     * True when productId is null or empty.
     */
    public boolean isForCompany() {
        return TextUtils.isEmpty(productId);
    }

    public boolean isFactoryTour() {
        return "3".equals(region);
    }

    public boolean canTranslate() {
        return "1".equals(translationFlag);
    }

    public boolean isRich() {
        return "1".equals(richFlag);
    }

    /**
     * Reads the string field of the same name; only the exact value "1" counts as read, so null or
     * "0" give false.
     */
    public boolean isRead() {
        return "1".equals(isRead);
    }

    public boolean hasProducts() {
        return products != null && !products.isEmpty();
    }

    /**
     * Stores "1", the same code the isReplied field comment uses; nothing outside this object is
     * changed.
     */
    public void setReplied() {
        isReplied = "1";
    }

    /**
     * Multiplies extendPrice by extendPurchaseQuantity and formats the result with two decimals,
     * e.g. "2.5" and "4" give 10.0 and then "10.00". If either string is null or not a number the
     * parse throws, the catch resets the total to zero and the result is "0.00". String.format is
     * called without a Locale, so the decimal separator follows the default locale.
     */
    public String getFreeSampleTotal() {
        double unitPriceD;
        double quantityD;
        double priceTotal = 0d;
        try {
            unitPriceD = Double.parseDouble(extendPrice);
            quantityD = Double.parseDouble(extendPurchaseQuantity);
            priceTotal = unitPriceD * quantityD;
        } catch (Exception e) {
            priceTotal = 0d;
        }
        return String.format("%.2f", priceTotal);
    }

    public boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    public boolean hasCatlogInfo() {
        // Both the catalog image URL and the catalog name must be non-empty; one missing is enough
        // to return false.
        if (atlasImgUrl != null && !TextUtils.isEmpty(atlasImgUrl) && atlasName != null && !TextUtils.isEmpty(atlasName)) {
            return true;
        }
        return false;
    }

    public boolean isSystemMatch() {
        return "1".equals(systemMatchFlag);
    }

    public boolean mayContainVirus() {
        return hasExe || hasVirus;
    }

    /**
     * Falls back to an empty string when products is null or empty, so get(0) is only reached on a
     * non-empty list.
     */
    public String getFirstProductUrl(){
        return hasProducts() ? products.get(0).productImageUrl : "";
    }

    public MessageDetail() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: each write must match the read at the same position in
        // the Parcel constructor.
        dest.writeString(this.allocateOperatorId);
        dest.writeStringList(this.attachmentIdList);
        dest.writeString(this.attachmentNum);
        // Attachments go through the generic writeList, so the reader passes
        // MessageDetailsAttachmentList's class loader to rebuild each element.
        dest.writeList(this.attachments);
        dest.writeString(this.date);
        dest.writeString(this.isAllocate);
        dest.writeString(this.isAttached);
        dest.writeString(this.isRead);
        dest.writeString(this.isReplied);
        dest.writeString(this.myReplyType);
        dest.writeString(this.mailContent);
        dest.writeString(this.mailId);
        dest.writeString(this.productId);
        dest.writeStringList(this.productIds);
        dest.writeString(this.productImageUrl);
        dest.writeString(this.productName);
        dest.writeString(this.viewFlag);
        dest.writeString(this.productStatus);
        // Pairs with createTypedArrayList and MessageDetailProduct.CREATOR on the read side.
        dest.writeTypedList(this.products);
        // Nested Parcelables are written with the caller's flags; the reader passes each class's
        // own loader.
        dest.writeParcelable(this.receiver, flags);
        dest.writeString(this.receiverReadFlag);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.quoteContent, flags);
        dest.writeParcelable(this.rfqContent, flags);
        dest.writeString(this.subject);
        dest.writeString(this.region);
        dest.writeString(this.visitTime);
        dest.writeString(this.extendPrice);
        dest.writeString(this.extendPurchaseQuantity);
        dest.writeString(this.extendPurchaseQuantityType);
        dest.writeString(this.extendPurchaseQuantityTypeOther);
        dest.writeString(this.pageUrl);
        dest.writeString(this.richFlag);
        dest.writeString(this.payTemplateFlag);
        dest.writeString(this.extraRequest);
        dest.writeString(this.translationFlag);
        dest.writeString(this.regionName);
        dest.writeString(this.mailSite);
        dest.writeString(this.systemMatchFlag);
        dest.writeString(this.atlasImgUrl);
        dest.writeString(this.atlasName);
        // Each boolean is encoded as byte 1 or 0 and decoded as true for any non-zero byte.
        dest.writeByte(this.hasExe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasVirus ? (byte) 1 : (byte) 0);
        dest.writeString(this.visitorName);
        dest.writeByte(this.showReplyInquiryEntrance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAuthorizedSubAccount ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; one mismatch shifts every later
     * read onto the wrong value.
     */
    protected MessageDetail(Parcel in) {
        this.allocateOperatorId = in.readString();
        this.attachmentIdList = in.createStringArrayList();
        this.attachmentNum = in.readString();
        // A new list is created first because readList fills an existing list, so attachments is
        // non-null after unparcelling.
        this.attachments = new ArrayList<MessageDetailsAttachmentList>();
        in.readList(this.attachments, MessageDetailsAttachmentList.class.getClassLoader());
        this.date = in.readString();
        this.isAllocate = in.readString();
        this.isAttached = in.readString();
        this.isRead = in.readString();
        this.isReplied = in.readString();
        this.myReplyType = in.readString();
        this.mailContent = in.readString();
        this.mailId = in.readString();
        this.productId = in.readString();
        this.productIds = in.createStringArrayList();
        this.productImageUrl = in.readString();
        this.productName = in.readString();
        this.viewFlag = in.readString();
        this.productStatus = in.readString();
        this.products = in.createTypedArrayList(MessageDetailProduct.CREATOR);
        this.receiver = in.readParcelable(MessageDetailReceiver.class.getClassLoader());
        this.receiverReadFlag = in.readString();
        this.sender = in.readParcelable(MessageDetailSender.class.getClassLoader());
        this.quoteContent = in.readParcelable(QuoteContent.class.getClassLoader());
        this.rfqContent = in.readParcelable(RfqContent.class.getClassLoader());
        this.subject = in.readString();
        this.region = in.readString();
        this.visitTime = in.readString();
        this.extendPrice = in.readString();
        this.extendPurchaseQuantity = in.readString();
        this.extendPurchaseQuantityType = in.readString();
        this.extendPurchaseQuantityTypeOther = in.readString();
        this.pageUrl = in.readString();
        this.richFlag = in.readString();
        this.payTemplateFlag = in.readString();
        this.extraRequest = in.readString();
        this.translationFlag = in.readString();
        this.regionName = in.readString();
        this.mailSite = in.readString();
        this.systemMatchFlag = in.readString();
        this.atlasImgUrl = in.readString();
        this.atlasName = in.readString();
        this.hasExe = in.readByte() != 0;
        this.hasVirus = in.readByte() != 0;
        this.visitorName = in.readString();
        this.showReplyInquiryEntrance = in.readByte() != 0;
        this.hasAuthorizedSubAccount = in.readByte() != 0;
    }

    /**
     * Android uses this creator to build instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<MessageDetail> CREATOR = new Creator<MessageDetail>() {
        @Override
        public MessageDetail createFromParcel(Parcel source) {
            return new MessageDetail(source);
        }

        @Override
        public MessageDetail[] newArray(int size) {
            return new MessageDetail[size];
        }
    };
}
