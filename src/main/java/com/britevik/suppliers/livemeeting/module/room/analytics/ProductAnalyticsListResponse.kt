/*
 * Wraps the list of product rows; content stays null until it is assigned, so readers must handle
 * null.
 */
package com.britevik.suppliers.livemeeting.module.room.analytics

import com.prirator.britevik.httpclient.model.BaseResponse

import java.util.ArrayList

class ProductAnalyticsListResponse : BaseResponse() {

    var content: ArrayList<ProductAnalyticsListContent>? = null

}
