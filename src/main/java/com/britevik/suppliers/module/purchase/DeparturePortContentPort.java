/*
 * Serializable port record carrying Chinese and English names for the port and its country.
 */
package com.britevik.suppliers.module.purchase;

import java.io.Serializable;

public class DeparturePortContentPort  implements Serializable {
	public String portId;
	public String nameCn;
	public String nameEn;
	public String countryCn;
	public String countryEn;
	
	public String getPortName(){
		// Joins the English name, a slash and the Chinese name. A null part prints as the text
		// null, so a missing Chinese name gives "A/null".
		return nameEn + "/" + nameCn;
	}
}
