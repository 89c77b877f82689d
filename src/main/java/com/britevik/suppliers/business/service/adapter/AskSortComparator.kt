package com.britevik.suppliers.business.service.adapter

import com.britevik.suppliers.module.service.ServiceItem

class AskSortComparator : Comparator<ServiceItem> {
    /**
     * Ascending by the service index, with null items, services or indices ordered first.
     */
    override fun compare(o1: ServiceItem?, o2: ServiceItem?): Int {
        return compareValues(o1?.service?.index, o2?.service?.index)
    }

}
