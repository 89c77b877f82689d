/*
 * Serializable pair of a string key and a string value.
 */
package com.britevik.suppliers.module.purchase;

import java.io.Serializable;

public class BasePurchaseUtil implements Serializable {
	public String key;
	public String value;
}
