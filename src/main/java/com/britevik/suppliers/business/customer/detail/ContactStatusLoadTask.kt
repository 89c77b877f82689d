/*
 * Watches ContactStatusManager's status list, picks out the entry for domainUserId and drives
 * CustomerDetailActivity's status views through ContactStatusUiCollector.
 */
package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.manager.ContactStatusManager
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 联系人状态加载任务
 *
 * 从 [ContactStatusManager.getContactStatusFlow] 中获取当前 domainUserId 的联系人状态，
 * 并交给 [ContactStatusUiCollector] 更新界面。
 */
class ContactStatusLoadTask(
    private val domainUserId: String,
    private val activity: CustomerDetailActivity
) {

    suspend fun run() {
        // Each list becomes this user's entry or null, and distinctUntilChanged drops equal
        // repeats, so changes to other users' entries do not redraw the views.
        ContactStatusManager.getContactStatusFlow()
            .let { DomainUserFilterFlow(it, domainUserId) }
            .distinctUntilChanged()
            .let { ContactStatusPassFlow(it) }
            .distinctUntilChanged()
            .collect(ContactStatusUiCollector(activity))
    }
}
