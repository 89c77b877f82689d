/*
 * Data describing a result view: optional image and layout, tip text and its action buttons.
 */
package com.britevik.future.resultview.model

import androidx.annotation.DrawableRes
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams

/**
 * actionBtns starts empty, so a result with no buttons needs no setup.
 */
data class FutureResultViewBean(
    @DrawableRes var imageId: Int? = null,
    var imageLayoutParams: FutureLayoutParams? = null,
    var tipContent: String? = null,
    var actionBtns: ArrayList<FutureResultBtnBean> = ArrayList()
) : FutureBaseTextBean()
