/*
 * Plain field bag for submitting a normal quotation, with no behaviour of its own. Every value,
 * including numbers such as quantities and prices, is held as a String, so callers format and
 * parse them elsewhere.
 */
package com.britevik.suppliers.module.purchase;

/**
 * 普通报价
 */
public class NormalQuotationSend {
    public String prodName;
    public String prodModel;
    public String prodPhoto;
    public String remark;
    public String shipmentType;
    public String shipmentPort;
    public String prodPrice;
    public String prodMinnumOrder;// 只是Number 如：50
    public String prodMinnumOrderType_pro;// 60  pcs/carton
    public String prodPriceUnit_pro;// 500/pcs
    public String paymentTerm_pro;
    public String quoteExpiredDate;
    public String leadTime;

    public String shipmentPortId;
    public String prodId;


    public String freightPayer;//运费 由买家承担
    public String samplePeriod;
    public String additionalInfo;

    public  String sampleProvide; // rfq, 样品
    public String sampleFre;//rfq 是否免费提供样品
}
