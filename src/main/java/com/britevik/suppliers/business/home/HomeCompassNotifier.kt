/*
 * On invoke, forwards the stored compass response to the optional callback only while the owner is
 * active; resp must then be non-null.
 */
package com.britevik.suppliers.business.home

import callback.ValueProvider
import com.britevik.suppliers.module.compass.HomeCompassResp

class HomeCompassNotifier(
    private val isActive: ValueProvider<Boolean>,
    private val callback: ((HomeCompassResp) -> Unit)?,
    private val resp: HomeCompassResp?
) {
    operator fun invoke() {
        if (!isActive()) return
        callback?.invoke(resp as HomeCompassResp)
    }
}
