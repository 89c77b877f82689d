/*
 * Holds product details shown in chat, along with the ids of the messages tied to them.
 */
package com.norlavo.tm.module;

import java.util.ArrayList;

public class ProductInfoForChatting {

    /**
     * 请求接口成功
     */
    public boolean isGetInfo = false;
    /**
     * 是否是商品属性卡片
     */
    public boolean isProduct = false;
    public String fobPrice;
    public String prodId;
    public String prodName;
    public String prodPrice;
    public String prodPriceUnit;
    public String minOrder;
    public String productUrl;
    public String productFlag;
    public String showFlag;
    public String imageUrl;
    public String prodPricePacking;
    /**
     * Starts as an empty list rather than null, so callers can add ids directly.
     */
    public ArrayList<String> msgId = new ArrayList<>();
}
