package com.britevik.suppliers.livemeeting.module.room.analytics

import base.ArStateMapper

import java.util.ArrayList

class ProductAnalyticsListResponse : ArStateMapper() {

    /**
     * Null when absent, which differs from an empty list, so callers check both.
     */
    var content: ArrayList<ProductAnalyticsListContent>? = null

}
