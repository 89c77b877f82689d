/*
 * Fetches the contact status of domainUserId and saves each successful, non-null response into
 * ContactStatusManager through ContactStatusSaveCollector.
 */
package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.http.ComponentsRequestCenter

/**
 * 联系人状态获取任务
 *
 * 封装 [ComponentsRequestCenter.getContactStatus] 网络请求和 [ContactStatusManager] 存储逻辑。
 */
class ContactStatusFetchTask(
    private val domainUserId: String
) {

    /**
     * Suspends until the request flow completes.
     */
    suspend fun run() {
        // 获取联系人状态
        ComponentsRequestCenter.getContactStatus("", "", domainUserId)
            .collect(ContactStatusSaveCollector)
    }
}
