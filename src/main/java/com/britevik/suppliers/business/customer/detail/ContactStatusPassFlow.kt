/*
 * Wraps a source flow and relays each value unchanged through ContactStatusPassCollector, so
 * collecting it behaves like collecting the source directly.
 */
package com.britevik.suppliers.business.customer.detail

import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Pass-through flow that re-emits each value of [source]. */
internal class ContactStatusPassFlow(
    private val source: Flow<ContactStatus?>,
) : Flow<ContactStatus?> {
    override suspend fun collect(collector: FlowCollector<ContactStatus?>) {
        source.collect(ContactStatusPassCollector(collector))
    }
}
