/*
 * Holds one toast's settings: queueing permission, display duration, gravity, overridden nullable
 * text content and an icon bean.
 */
package com.britevik.future.toast.model

import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureGravity

class FutureToastBean : FutureBaseTextBean() {

    var allowQueue = true //允许排队
    var duration = 0 //显示时长
    var gravity = FutureGravity() //吐司显示的gravity
    override var textContent: String? = null
    var toastIconBean = FutureToastIconBean()
}
