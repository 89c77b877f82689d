/*
 * Receives contact status responses and stores the content of each successful one in
 * ContactStatusManager, ignoring all other responses.
 */
package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.manager.ContactStatusManager
import com.britevik.suppliers.components.model.contact.ContactStatusRsp
import com.britevik.suppliers.widget_common.module.isSuccess
import kotlinx.coroutines.flow.FlowCollector

internal object ContactStatusSaveCollector : FlowCollector<ContactStatusRsp> {

    /**
     * 把联系人状态存起来
     */
    override suspend fun emit(value: ContactStatusRsp) {
        saveContactStatus(value)
    }

    private suspend fun saveContactStatus(rsp: ContactStatusRsp) {
        // Failed responses are dropped without touching the stored status, and so are successful
        // responses whose content is null.
        if (rsp.isSuccess() && rsp.content != null) {
            ContactStatusManager.updateContactStatus(rsp.content!!)
        }
    }
}
