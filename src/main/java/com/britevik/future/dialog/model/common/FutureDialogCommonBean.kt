/*
 * Adds a body description and an optional TextWatcher to the base dialog settings; the watcher is
 * null by default.
 */
package com.britevik.future.dialog.model.common

import android.text.TextWatcher
import com.britevik.future.dialog.model.FutureDialogBaseBean

// 普通弹窗
open class FutureDialogCommonBean : FutureDialogBaseBean() {

    var centerContentDescription: FutureDialogDescriptionBean = FutureDialogDescriptionBean()

    var centerEditTypeTextWatcher: TextWatcher? = null
}
