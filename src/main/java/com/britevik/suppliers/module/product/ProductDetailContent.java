package com.britevik.suppliers.module.product;

import java.util.ArrayList;

/**
 * The content of a product detail response. tradeInfo and basicInfo arrive as JSON object strings;
 * the detail presenter parses them into the key/value lists and copies "Price" and "orderUnit" out
 * of the trade info. images feeds the banner and must not be null when the banner is set up.
 */
public class ProductDetailContent {

    public String productId;

    public String name;

    public ArrayList<String> images = new ArrayList<>();

    public String tradeInfo;

    public String basicInfo;

    public ArrayList<ProductKeyValuePair> tradeInfoList;

    public ArrayList<ProductKeyValuePair> basicInfoList;

    public String pricevalue;

    public String orderUnit;

    public String detailUrl;

    public ProductDetailContent() {
    }
}
