/*
 * Data for one action button on a result view: text fields inherited from FutureBaseTextBean, plus
 * optional colours and click handler.
 */
package com.britevik.future.resultview.model

import android.content.res.ColorStateList
import android.view.View
import com.britevik.future.common.model.FutureBaseTextBean

data class FutureResultBtnBean(
    var contentColorStateList: ColorStateList? = null,
    var onClickListener: View.OnClickListener? = null
) : FutureBaseTextBean()
