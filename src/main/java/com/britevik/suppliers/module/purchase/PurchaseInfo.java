/*
 * Summary of one inquiry as flat string fields, with small helpers that turn string flags into
 * booleans and build a source-site label.
 */
package com.britevik.suppliers.module.purchase;

import android.content.Context;

import com.britevik.suppliers.R;

/**
 * Description : 询盘信息
 * 询盘详情信息
 */
public class PurchaseInfo {
    public String rfqId;               //询盘id
    public String postDate;            //发布日期
    public String expiredDate;         //截止日
    public String productName;         //采购产品
    public String country;             //来自国家,old的值
    public String countryImageUrl;     //国家图标URL
    public String qualityType;         //报价中用的字段,取值为0和1,1表示RFQ orderInputMode为1
    public String hasAttachement;      //报价中用,为0表示无附件，为1表示有附件
    public String customType;          //报价中用，为0表示无定制类型，为1表示有定制类型
    public String isRecommended;       //报价中用，0：普通询盘，1：10倍询盘
    public String quoteLeft;           //询盘的被报价的次数
    public String purchaseQuantity;    //采购数量
    public String purchaseQuantityType;//采购单位
    public String languageDescCn;
    public String languageDescEn;

    /**
     * Formats string resource mt with languageDescEn only; languageDescCn is not used here.
     */
    public String getFromSite(Context context){
        return  context.getString(R.string.mt, languageDescEn);
    }

    /**
     * 该询盘是否有附件
     */
    public boolean hasAttachement() {
        // True only for exactly "1"; "0", null or any other value gives false.
        if ("1".equals(hasAttachement)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Same exact "1" test, applied to qualityType.
     */
    public boolean hasSelectTag() {
        return "1".equals(qualityType);
    }
}
