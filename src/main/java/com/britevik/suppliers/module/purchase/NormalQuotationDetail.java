/*
 * Holds one quotation's full detail as public string fields plus two lists, ladder price tiers and
 * image attachments, so it can travel between Android components as a Parcelable. writeToParcel
 * writes every field in one fixed sequence, and CREATOR.createFromParcel reads them back in that
 * same sequence into a fresh instance. The two helper methods only read the language fields. If
 * you add, remove or reorder a field, change both writeToParcel and createFromParcel the same way,
 * because a single mismatch shifts every later read into the wrong field.
 */
package com.britevik.suppliers.module.purchase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.britevik.suppliers.R;

import java.util.List;

public class NormalQuotationDetail implements Parcelable {
    public String quotationId;
    public String rfqId;
    public String prodName;
    public String prodModel;
    public String prodPhoto;
    public String remark;
    public String shipmentType;
    public String shipmentPort;
    public String prodPrice;
    public String prodPriceUnit_pro;
    public String prodPricePacking_pro;
    public String prodMinnumOrder;
    public String prodMinnumOrderType_pro;
    public String paymentTerm_pro;
    public String quoteExpiredDate;
    public String leadTime;
    public String deliveryMethod_pro;
    public String packaging;
    //建议入参
    public String qualityInspection;
    //建议入参
    public String documents;
    public String sampleProvide;
    public String sampleFre;
    public String packagingOther;
    public String attachmentType;
    public String documentsOther;
    public String attachmentName;
    public String attachmentPicUrl;

    public String action;//区分详情页面与报价
    public String itemId;

    //zh 入参
    public String quoteExpiredDate_zh;
    public String prodpricePacking_pro_zh;
    public String prodMinnumOrderType_pro_zh;
    public String deliveryMethod_pro_zh;
    public String packaging_zh;
    public String qualityInspection_zh;
    public String documents_zh;

    public String mFilePath;
    public String mAddtional;
    public String prodId;
    public String prodImg;
    public String isModify;//是否有修改
    public String qualityInspection_vale;//质量实验

    public String quoteName;
    public String quoteEmail;
    public String freightPayer;
    public String samplePeriod;
    public String additionalInfo;
    /**
     * Parceled with writeList and read back with readArrayList, so each tier goes through
     * NormalQuotationDetailLadderQuotation's own Parcelable code; a null list is written as a null
     * marker and comes back as null.
     */
    public List<NormalQuotationDetailLadderQuotation> quotationPrice;//阶梯报价
    public String quotationDescForShow;// 描述多种产品阶梯报价结果
    
    public List<NormalQuotationDetailAttachment> imageAttachs;
    public String hasNonImageAttach; // 有无非图片附件  0-无 1-有 

    public String languageDescCn;
    public String languageDescEn;
    public String languageSite;


    /**
     * True only when languageSite is exactly "0"; null or any other value gives false, and calling
     * equals on the literal means an unset languageSite cannot throw.
     */
    public boolean formEnglishSite() {
        return "0".equals(languageSite);
    }

    /**
     * Fills string resource E40 with languageDescCn; the resource's format placeholders decide
     * where the text appears, and context must not be null.
     */
    public String getRfqQuotationSourceSiteTips(Context context) {
        String showTips;
        showTips = context.getString(R.string.E40, languageDescCn, languageDescCn);
        return showTips;
    }


    @Override
    public int describeContents() {
        // Returns no special content flags because the fields hold only strings and lists of
        // Parcelable value types, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout; createFromParcel must read the same
        // fields in exactly this order, and flags is not used.
        dest.writeString(quotationId);
        dest.writeString(rfqId);
        dest.writeString(prodName);
        dest.writeString(prodModel);
        dest.writeString(prodPhoto);
        dest.writeString(remark);
        dest.writeString(shipmentType);
        dest.writeString(shipmentPort);
        dest.writeString(prodPrice);
        dest.writeString(prodPriceUnit_pro);
        dest.writeString(prodPricePacking_pro);
        dest.writeString(prodMinnumOrder);
        dest.writeString(prodMinnumOrderType_pro);
        dest.writeString(paymentTerm_pro);
        dest.writeString(quoteExpiredDate);
        dest.writeString(leadTime);
        dest.writeString(deliveryMethod_pro);
        dest.writeString(packaging);
        dest.writeString(qualityInspection);
        dest.writeString(documents);
        dest.writeString(sampleProvide);
        dest.writeString(sampleFre);
        dest.writeString(packagingOther);
        dest.writeString(attachmentType);
        dest.writeString(documentsOther);
        dest.writeString(attachmentName);
        dest.writeString(attachmentPicUrl);
        dest.writeString(action);
        dest.writeString(itemId);
        dest.writeString(quoteExpiredDate_zh);
        dest.writeString(prodpricePacking_pro_zh);
        dest.writeString(prodMinnumOrderType_pro_zh);
        dest.writeString(deliveryMethod_pro_zh);
        dest.writeString(packaging_zh);
        dest.writeString(qualityInspection_zh);
        dest.writeString(documents_zh);
        dest.writeString(mFilePath);
        dest.writeString(mAddtional);
        dest.writeString(prodId);
        dest.writeString(prodImg);
        dest.writeString(isModify);
        dest.writeString(qualityInspection_vale);
        dest.writeString(quoteName);
        dest.writeString(quoteEmail);
        dest.writeString(freightPayer);
        dest.writeString(samplePeriod);
        dest.writeString(additionalInfo);
        // writeList tags each element with its type, so the reader needs a class loader that can
        // find the element's CREATOR.
        dest.writeList(quotationPrice);
        dest.writeString(quotationDescForShow);
        dest.writeList(imageAttachs);
        dest.writeString(hasNonImageAttach);
        dest.writeString(languageDescCn);
        dest.writeString(languageDescEn);
        dest.writeString(languageSite);
    }


    /**
     * Android finds this public static final field named CREATOR by reflection when it rebuilds
     * the object from a Parcel.
     */
    public static final Parcelable.Creator<NormalQuotationDetail> CREATOR = new Parcelable.Creator<NormalQuotationDetail>() {

        @Override
        public NormalQuotationDetail createFromParcel(Parcel source) {
            // Starts from the implicit no-argument constructor, then fills the fields one by one
            // in write order.
            NormalQuotationDetail normalQuotationDetail = new NormalQuotationDetail();
            normalQuotationDetail.quotationId = source.readString();
            normalQuotationDetail.rfqId = source.readString();
            normalQuotationDetail.prodName = source.readString();
            normalQuotationDetail.prodModel = source.readString();
            normalQuotationDetail.prodPhoto = source.readString();
            normalQuotationDetail.remark = source.readString();
            normalQuotationDetail.shipmentType = source.readString();
            normalQuotationDetail.shipmentPort = source.readString();
            normalQuotationDetail.prodPrice = source.readString();
            normalQuotationDetail.prodPriceUnit_pro = source.readString();
            normalQuotationDetail.prodPricePacking_pro = source.readString();
            normalQuotationDetail.prodMinnumOrder = source.readString();
            normalQuotationDetail.prodMinnumOrderType_pro = source.readString();
            normalQuotationDetail.paymentTerm_pro = source.readString();
            normalQuotationDetail.quoteExpiredDate = source.readString();
            normalQuotationDetail.leadTime = source.readString();
            normalQuotationDetail.deliveryMethod_pro = source.readString();
            normalQuotationDetail.packaging = source.readString();
            normalQuotationDetail.qualityInspection = source.readString();
            normalQuotationDetail.documents = source.readString();
            normalQuotationDetail.sampleProvide = source.readString();
            normalQuotationDetail.sampleFre = source.readString();
            normalQuotationDetail.packagingOther = source.readString();
            normalQuotationDetail.attachmentType = source.readString();
            normalQuotationDetail.documentsOther = source.readString();
            normalQuotationDetail.attachmentName = source.readString();
            normalQuotationDetail.attachmentPicUrl = source.readString();
            normalQuotationDetail.action = source.readString();
            normalQuotationDetail.itemId = source.readString();
            normalQuotationDetail.quoteExpiredDate_zh = source.readString();
            normalQuotationDetail.prodpricePacking_pro_zh = source.readString();
            normalQuotationDetail.prodMinnumOrderType_pro_zh = source.readString();
            normalQuotationDetail.deliveryMethod_pro_zh = source.readString();
            normalQuotationDetail.packaging_zh = source.readString();
            normalQuotationDetail.qualityInspection_zh = source.readString();
            normalQuotationDetail.documents_zh = source.readString();
            normalQuotationDetail.mFilePath = source.readString();
            normalQuotationDetail.mAddtional = source.readString();
            normalQuotationDetail.prodId = source.readString();
            normalQuotationDetail.prodImg = source.readString();
            normalQuotationDetail.isModify = source.readString();
            normalQuotationDetail.qualityInspection_vale = source.readString();
            normalQuotationDetail.quoteName = source.readString();
            normalQuotationDetail.quoteEmail = source.readString();
            normalQuotationDetail.freightPayer = source.readString();
            normalQuotationDetail.samplePeriod = source.readString();
            normalQuotationDetail.additionalInfo = source.readString();
            // The ladder class's loader lets the Parcel resolve
            // NormalQuotationDetailLadderQuotation.CREATOR; the ArrayList it returns is stored in
            // the List field.
            normalQuotationDetail.quotationPrice = source.readArrayList(NormalQuotationDetailLadderQuotation.class.getClassLoader());
            normalQuotationDetail.quotationDescForShow = source.readString();
            // Same mechanism as quotationPrice, using the attachment class's loader for the
            // imageAttachs elements.
            normalQuotationDetail.imageAttachs = source.readArrayList(NormalQuotationDetailAttachment.class.getClassLoader());
            normalQuotationDetail.hasNonImageAttach = source.readString();
            normalQuotationDetail.languageDescCn = source.readString();
            normalQuotationDetail.languageDescEn = source.readString();
            normalQuotationDetail.languageSite = source.readString();
            return normalQuotationDetail;
        }

        @Override
        public NormalQuotationDetail[] newArray(int size) {
            // The framework fills this array afterwards; every slot starts as null.
            return new NormalQuotationDetail[size];
        }
    };
}
