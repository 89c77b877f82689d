/*
 * Home tab item contract; codes 0 and 1 pick how the adapter binds each tab.
 */
package com.britevik.suppliers.business.home.service.view

import com.britevik.future.tabs.model.BaseFutureTabAdapterData

/**
 * Home service 数据存储类
 */
interface HomeTabData : BaseFutureTabAdapterData {
    companion object {
        const val LATEST_NEWS_TYPE = 0
        const val QUOTES_QUARTERLY_TYPE = 1
    }
}
