/*
 * Serializable port list payload, paired with the timeStamp string returned alongside it.
 */
package com.britevik.suppliers.module.purchase;

import java.io.Serializable;
import java.util.List;

public class DeparturePortContent  implements Serializable {
	public String timeStamp;
	public List<DeparturePortContentPort> ports;
}
