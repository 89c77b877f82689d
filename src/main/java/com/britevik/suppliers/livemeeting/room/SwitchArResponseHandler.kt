/*
 * Accepts the AR switch response and ignores it; no state changes follow.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.ar.SwitchARRsp

/**
 * 切换 AR 接口返回后的回调：无需进一步处理
 */
object SwitchArResponseHandler : (SwitchARRsp) -> Unit {
    override fun invoke(rsp: SwitchARRsp) {
    }
}
