package com.britevik.future.editview.model

import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.britevik.future.common.model.FutureBaseTextBean

/**
 * The settings of a MICEditView on top of the text bean: line limit (-1 leaves it), cursor
 * drawable, whether touch focuses it, and where overlong text is cut.
 */
open class MICEditViewBean : FutureBaseTextBean() {
    var maxLines: Int = -1
    var textCursorDrawable: Drawable? = null
    var focusableInTouchMode: Boolean = true
    var ellipsize: TextUtils.TruncateAt? = null
}
