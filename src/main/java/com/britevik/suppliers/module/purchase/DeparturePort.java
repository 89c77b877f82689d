/*
 * Serializable response wrapper whose content field holds a DeparturePortContent with its ports.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.io.Serializable;

public class DeparturePort extends BaseResponse implements Serializable {
	public DeparturePortContent content;
}
