package com.britevik.suppliers.module.gadget;

/**
 * FOB Calculator info
 */
public class FobCalculatorInfo {
    /**
     * 商品数量
     */
    public String productQuantity;

    /**
     * 商品单价
     */
    public String unitPrice;

    /**
     * 外汇汇率
     */
    public String foreignExchangeRate;

    /**
     * 结汇外汇
     */
    public String targetForeignExchange;

    /**
     * 其它费用
     */
    public String otherCharges;

    /**
     * 利润率
     */
    public String profitMargin;

    /**
     * 出口退税率
     */
    public String exportRebateRate;

    /**
     * 增值税率
     */
    public String valueAddedTaxRate;
}
