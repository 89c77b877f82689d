/*
 * Trade terms for a product, with unit prices held as a list of Uncertain entries.
 */
package com.britevik.suppliers.module.product;

import java.util.ArrayList;

public class TradeInfo {
	
	public String price;

	public String paymentTerms;
	
	public String tradeTerms;
	
	public String orderUnit;
	
	public String priceValidTime;
	
	public ArrayList<Uncertain> unitPrice;
	
}
