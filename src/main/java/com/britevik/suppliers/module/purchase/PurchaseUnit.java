/*
 * Serializable bundle of unit and option lists, each holding BasePurchaseUtil entries. ArrayList
 * is Serializable, but serializing this object succeeds only if BasePurchaseUtil is Serializable
 * as well.
 */
package com.britevik.suppliers.module.purchase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单位信息
 */
public class PurchaseUnit implements Serializable {
    public ArrayList<BasePurchaseUtil> modeoftransport;
    public ArrayList<BasePurchaseUtil> qualityinspection;
    public ArrayList<BasePurchaseUtil> currency;
    public ArrayList<BasePurchaseUtil> filetype;
    public ArrayList<BasePurchaseUtil> priceunit_cn;
    public ArrayList<BasePurchaseUtil> priceunit_sin;
    public ArrayList<BasePurchaseUtil> priceunit_plus;
    public ArrayList<BasePurchaseUtil> priceunit_recommend_cn; //机会询盘(RFQ)
    public ArrayList<BasePurchaseUtil> priceunit_recommend_en; //机会询盘(RFQ)
    public ArrayList<BasePurchaseUtil> modesofpacking;
    public ArrayList<BasePurchaseUtil> payment;
    public ArrayList<BasePurchaseUtil> payment_recommend;
    public ArrayList<BasePurchaseUtil> tradetype;
    public ArrayList<BasePurchaseUtil> tradetype_recommend;
    
}
