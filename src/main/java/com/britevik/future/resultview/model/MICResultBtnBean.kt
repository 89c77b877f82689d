/*
 * Describes one result button: an optional text colour state list and click listener, plus the
 * base bean fields.
 */
package com.britevik.future.resultview.model

import android.content.res.ColorStateList
import android.view.View
import com.britevik.future.common.model.MICBaseFutureViewBean

data class MICResultBtnBean(
    var contentColorStateList: ColorStateList? =null,
    var onClickListener: View.OnClickListener? = null,
) : MICBaseFutureViewBean()
