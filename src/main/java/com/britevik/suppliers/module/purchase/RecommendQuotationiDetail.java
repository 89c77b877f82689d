/*
 * Flat field bag for a recommended quotation's detail, with no behaviour of its own. Several
 * values come in pairs, such as shipmentType and shipmentType_zh, or prodPaymentType and
 * prodPaymentType_zh. All values are held as strings.
 */
package com.britevik.suppliers.module.purchase;

public class RecommendQuotationiDetail {

    public String purchaseId;
    public String quotationId;
    public String prodName;
    public String remark;
    public String shipmentType; // "EXW"
    public String shipmentType_zh; // "出厂价"
    public String shipmentPort;
    public String prodPrice;
    public String prodMinnumOrder;
    public String prodMinnumOrderType_pro;
    public String prodPriceUnit_pro;
    public String prodpricePacking_pro;
    public String prodPaymentType;
    public String prodPaymentType_zh;
    public String leadTime;
    public String attachmentPicUrl;
    public String attachmentType;
    public String attachmentName;
}
