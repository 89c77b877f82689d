/*
 * Response wrapper whose content field holds a RecentNewsContent payload.
 */
package com.britevik.suppliers.module.promotion;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class RecentNews extends BaseResponse {

	public RecentNewsContent content;
	
}
