package com.britevik.suppliers.business.mail.detail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.britevik.suppliers.business.customer.detail.ContactStatusSaveCollector
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.components.manager.ContactStatusManager
import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The contact status of a mail's contact for the mail detail screen, kept in ContactStatusManager.
 */
object ContactStatusHelper {

    /** The stored status whose mailIdentity is mailKey, while the screen lives; null until known. */
    @JvmStatic
    fun loadContactStatus(mailKey: String?, owner: LifecycleOwner): StateFlow<ContactStatus?> =
        ContactStatusManager.getContactStatusFlow()
            .map { list -> list.firstOrNull { it.mailIdentity == mailKey } }
            .stateIn(owner.lifecycleScope, SharingStarted.Eagerly, null)

    /** Hands each problem status (null while unknown) to onStatus on the main thread. */
    @JvmStatic
    fun observeContactStatus(status: StateFlow<ContactStatus?>, owner: LifecycleOwner, mailKey: String?, onStatus: (String?) -> Unit) {
        owner.lifecycleScope.launch { status.collect { onStatus(it?.problemContactStatus) } }
    }

    /** Asks the server for the status of this mail's contact and stores the answer. */
    @JvmStatic
    fun sendMailAction(mailKey: String?, mailId: String?, action: String?, owner: LifecycleOwner) {
        owner.lifecycleScope.launch(Dispatchers.IO) {
            ComponentsRequestCenter.getContactStatus(mailId, action, "").collect(ContactStatusSaveCollector)
        }
    }
}
