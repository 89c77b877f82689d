/*
 * Holds an RFQ's detail as the server sends it: mostly strings, plus the photo list, attachments
 * and buyer request. Two helpers turn the languageSite and qualityType codes into booleans. Two
 * others build localized tips from the language descriptions.
 */
package com.britevik.suppliers.module.purchase;

import android.content.Context;

import com.britevik.suppliers.R;

import java.util.List;

/**
 * Description : 询盘详情
 */
public class RfqDetail {
    public String rfqId;
    public String subject;
    public String addTime;
    public String validateTimeEnd;
    public String country;
    public String countryImageUrl;
    public String estimatedQuantity;
    public String estimatedQuantityType;
    public String maxBudgetStr;
    public String paymentTerms;
    public String shippingMethodStr;
    public String leadTime;
    public String detailDescription;
    public String purchaseCustomProp;
    public String customType;
    public String qualityType;
    public String isRecommended;
    public String quoteLeft;
    public String quotationNum;
    public String quotationId;
    public String canbeQuoted;       // 0：不可报价
    public String refuseType;        // 11 买家拒绝，12 公司拒绝，13 规则拒绝
    public String refuseReason;
    public String contactTelephone;
    /**
     * Unlike the String fields, these two ints start at 0 rather than null.
     */
    public int dailyQuotation;
    public int dailyQuotationLeft;
    public String languageDescCn;
    public String languageDescEn;
    public String languageSite;
    public List<String> photoList;
    public List<RfqFile> attachments;
    public BuyerRequest buyerRequest;

    /**
     * True only when languageSite is exactly "0".
     */
    public boolean formEnglishSite() {
        return "0".equals(languageSite);
    }

    /**
     * True only when qualityType is exactly "1".
     */
    public boolean hasSelectTag() {
        return "1".equals(qualityType);
    }

    public String getRfqSourceSiteTips(Context context) {
        // Passes languageDescEn as the only format argument to the mt string resource.
        return context.getString(R.string.mt, languageDescEn);
    }

    public String getRfqQuotationSourceSiteTips(Context context) {
        // Passes languageDescCn as both format arguments to the E40 string resource.
        return context.getString(R.string.E40, languageDescCn, languageDescCn);
    }
}
