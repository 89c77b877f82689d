/*
 * Holds the settings for one toast: text, colour and size overriding the base view bean, plus
 * gravity, duration, typeface and an optional icon.
 */
package com.britevik.future.toast.model

import android.graphics.Typeface

import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICGravity

class MICToastBean : MICBaseFutureViewBean() {
    /*common variable*/
    override var textContent: String? = null
    override var textContentColor: Int? = null
    override var textContentSize: Int? = null
    /*unique variable*/
    var gravity = MICGravity()
    var duration: Int = 0
    var messageTypeface: Typeface? = null
    var withIcon: Boolean = false
    var toastIconBean = MICToastIconBean()
    /**
     * Starts true, so a new toast may queue unless a caller clears it.
     */
    var allowQueue: Boolean  = true
}
