/*
 * Holds contact statuses in a StateFlow and changes them by copying the current list, editing the
 * copy and assigning it back, so collectors receive a new value. Entries are matched by
 * domainUserId: updateContactStatus patches or adds one status, and mergeContactStatuses folds in
 * a batch.
 */
package com.britevik.suppliers.components.manager

import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.MutableStateFlow

object ContactStatusManager {
    private val contactStatuses = MutableStateFlow(listOf<ContactStatus>())

    fun getContactStatusFlow(): MutableStateFlow<List<ContactStatus>> {
        return contactStatuses
    }

    fun updateContactStatus(newStatus: ContactStatus) {
        contactStatuses.value.toMutableList().apply {
            // On a domainUserId match, a copy of the existing entry takes only the four problem
            // and block fields from newStatus; every other field, mailIdentity included, comes
            // from the old entry.
            if (any { it.domainUserId == newStatus.domainUserId }) {
                forEachIndexed { index, status ->
                    if (status.domainUserId == newStatus.domainUserId) {
                        set(
                            index,
                            status.copy().apply {
                                problemContactStatus = newStatus.problemContactStatus
                                problemContactStatusDesc = newStatus.problemContactStatusDesc
                                problemContactTag = newStatus.problemContactTag
                                blockType = newStatus.blockType
                            }
                        )
                    }
                }
            } else {
                add(newStatus)
            }
            //发现mailIdentity，使用mailIdentity过滤过一遍防止重复
            if (newStatus.mailIdentity.isNullOrEmpty().not()) {
                // If any entry already carries this mailIdentity (newStatus itself when it was
                // just added), the list is published here and the non-local return skips the also
                // block. Otherwise newStatus is appended as a further entry.
                if (any { it.mailIdentity == newStatus.mailIdentity }) {
                    contactStatuses.value = this
                    return
                }
                add(newStatus)
            }
        }.also {
            contactStatuses.value = it
        }
    }

    fun mergeContactStatuses(newList: List<ContactStatus>) {
        contactStatuses.value.toMutableList().apply {
            newList.forEach { newStatus ->
                val index = indexOfFirst {
                    it.domainUserId == newStatus.domainUserId
                }
                if (index != -1) {
                    // The old entry's mailIdentity is written into the caller's newStatus before
                    // it replaces that entry. A domainUserId repeated in newList resolves to its
                    // last occurrence, and entries absent from newList are kept.
                    newStatus.mailIdentity = get(index).mailIdentity
                    set(index, newStatus)
                } else {
                    add(newStatus)
                }
            }
        }.also {
            contactStatuses.value = it
        }
    }

}
