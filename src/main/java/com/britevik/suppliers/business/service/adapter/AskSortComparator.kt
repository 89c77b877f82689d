package com.britevik.suppliers.business.service.adapter

import com.britevik.suppliers.module.service.ServiceItem

class AskSortComparator : Comparator<ServiceItem> {
    /**
     * Ascending by sortIndex, with null items, services or indices ordered first.
     */
    override fun compare(o1: ServiceItem?, o2: ServiceItem?): Int {
        return compareValues(o1?.service?.sortIndex, o2?.service?.sortIndex)
    }

}
