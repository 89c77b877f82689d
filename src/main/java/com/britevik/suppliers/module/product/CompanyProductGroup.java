/*
 * Serializable product category group with its code, parent code, names and an item count kept as
 * a string.
 */
package com.britevik.suppliers.module.product;

import java.io.Serializable;

public class CompanyProductGroup implements Serializable {

	private static final long serialVersionUID = -4615244043958477859L;
	
	public String id;

	public String catCode;

	public String parentCatCode;

	public String name;
	
	public String catName;

	public String num;

}
