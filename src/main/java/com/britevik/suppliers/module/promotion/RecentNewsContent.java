/*
 * Payload listing recommended SystemPromotionDiscovery items, and it also inherits the
 * BaseResponse fields.
 */
package com.britevik.suppliers.module.promotion;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

public class RecentNewsContent extends BaseResponse {

	public List<SystemPromotionDiscovery> recommend;

}
