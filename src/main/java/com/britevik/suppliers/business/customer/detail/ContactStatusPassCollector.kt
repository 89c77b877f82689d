/*
 * Forwards every value it receives unchanged to the wrapped collector, which is how
 * ContactStatusPassFlow relays its source.
 */
package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ContactStatusPassCollector(
    private val collector: FlowCollector<ContactStatus?>,
) : FlowCollector<ContactStatus?> {
    override suspend fun emit(value: ContactStatus?) = collector.emit(value)
}
