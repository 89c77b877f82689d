/*
 * Extends the shared dialog bean with centre-area content: an optional text watcher for edit
 * input, a description and an image-load hook.
 */
package com.britevik.future.dialog.model.common

import android.text.TextWatcher
import com.britevik.future.dialog.model.MICDialogBaseBean

open class MICDialogCommonBean : MICDialogBaseBean() {

    var centerEditTypeTextWatcher: TextWatcher? = null

    var centerContentDescription: MICDialogDescriptionBean =
        MICDialogDescriptionBean()

    var centerContentImage: MICDialogContentImage =
        MICDialogContentImage()

}
