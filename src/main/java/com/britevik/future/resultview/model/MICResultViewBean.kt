/*
 * Holds what MICResultView renders: an optional icon drawable and size, the tip text, and the
 * button list, which starts empty.
 */
package com.britevik.future.resultview.model

import androidx.annotation.DrawableRes
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICLayoutParams

data class MICResultViewBean(
    @DrawableRes var imageId: Int? = null,
    var imageLayoutParams: MICLayoutParams? = null,
    var tipContent: String? = null,
    var actionBtns: ArrayList<MICResultBtnBean> = arrayListOf(),
) : MICBaseFutureViewBean()
