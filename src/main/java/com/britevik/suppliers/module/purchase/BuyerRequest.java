/*
 * Buyer requirements kept as plain strings and grouped into preferences, trade conditions and
 * supplier requirements. Nothing here parses or validates them.
 */
package com.britevik.suppliers.module.purchase;

public class BuyerRequest {
    // 采购商偏好
	public String preferredRegion;
	public String preferredsupplierType;
	public String priceType;
	public String targetPrice;

	// 交易条件
	public String tradeMarket;
	public String paymentTerms;
	public String shipmentTerms;
	public String destinationPort;
	public String annualPurchaseVolume;
	/* 供应商要求 */
	public String supplierEmployeesType;
	public String supplierProperty;
	public String supplierCertification;
}
