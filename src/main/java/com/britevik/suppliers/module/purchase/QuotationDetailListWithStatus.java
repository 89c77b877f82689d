/*
 * Pairs one status code string with the quotations under it; it is the element type of
 * QuotationAllContent.
 */
package com.britevik.suppliers.module.purchase;

import java.util.ArrayList;

/**
 * Description : 按状态分类的报价列表
 */
public class QuotationDetailListWithStatus {
    public String quotationStatus;//报价的状态，0：状态缺失。1：我的报价， 2：其他报价，3:机会询盘的报价,也就是公海报价
    public ArrayList<QuotationDetail> quotations;//报价列表
}
