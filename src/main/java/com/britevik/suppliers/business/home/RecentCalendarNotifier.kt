/*
 * On invoke, forwards the stored calendar response to the optional callback only while the owner
 * is active; rsp must then be non-null.
 */
package com.britevik.suppliers.business.home

import callback.ValueProvider
import com.britevik.suppliers.module.calendar.RecentCalendarRsp

class RecentCalendarNotifier(
    private val isActive: ValueProvider<Boolean>,
    private val callback: ((RecentCalendarRsp) -> Unit)?,
    private val rsp: RecentCalendarRsp?
) {
    operator fun invoke() {
        if (!isActive()) return
        callback?.invoke(rsp as RecentCalendarRsp)
    }
}
