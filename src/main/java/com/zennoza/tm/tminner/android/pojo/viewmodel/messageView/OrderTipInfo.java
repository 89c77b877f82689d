/*
 * Mutable bean filled field by field for the order tip. It holds display-ready strings and does no
 * parsing or formatting.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/**
 * The order a chat offers to send (the order tip above the input): its ids and its first product's
 * name, count, picture and price text.
 */
public class OrderTipInfo {

    /**
     * Two separate ids, orderBusinessId and orderId, are kept; nothing here links one to the
     * other.
     */
    private String orderBusinessId;
    private String orderDesc;
    private String productName;
    /**
     * The count and price are Strings, not numbers, so any caller doing arithmetic must parse them
     * and handle null or non-numeric text.
     */
    private String productNum;
    /**
     * The picture address is a plain string and is not checked to be a URL.
     */
    private String productImgUrl;
    private String orderId;
    private String productPrice;

    public String getOrderBusinessId() {
        return orderBusinessId;
    }

    public void setOrderBusinessId(String orderBusinessId) {
        this.orderBusinessId = orderBusinessId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
