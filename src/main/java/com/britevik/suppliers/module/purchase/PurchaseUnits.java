/*
 * Response wrapper carrying a PurchaseUnit as its content, and marked Serializable so it can be
 * serialized along with that content.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.io.Serializable;

/**
 * Description : 所有单位的实体类
 */
public class PurchaseUnits extends BaseResponse implements Serializable{

    public PurchaseUnit content;
}
