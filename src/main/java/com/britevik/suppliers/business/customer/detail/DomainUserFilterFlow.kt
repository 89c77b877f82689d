package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits, for each list of the source flow, the ContactStatus of the given
 * domainUserId, or null if the list has none.
 */
internal class DomainUserFilterFlow(
    private val source: Flow<List<ContactStatus>>,
    private val domainUserId: String,
) : Flow<ContactStatus?> {
    /**
     * Each collect subscribes to source again. Nothing is cached, so every collector sees every
     * list.
     */
    override suspend fun collect(collector: FlowCollector<ContactStatus?>) {
        source.collect(DomainUserFilterCollector(collector, domainUserId))
    }
}
