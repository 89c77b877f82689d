package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.FlowCollector

internal class DomainUserFilterCollector(
    private val collector: FlowCollector<ContactStatus?>,
    private val domainUserId: String,
) : FlowCollector<List<ContactStatus>> {
    /**
     * Emits exactly once per list. An empty list or a missing user yields null, and duplicates
     * resolve to the first.
     */
    override suspend fun emit(value: List<ContactStatus>) {
        // Find the match and emit it (or null if no match)
        val match = value.firstOrNull { it.domainUserId == domainUserId }
        collector.emit(match)
    }
}
