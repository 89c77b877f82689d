/*
 * Contract for a host that launches a create-document picker and hands the chosen Uri to a
 * callback.
 */
package com.britevik.suppliers.widget_common.base

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

interface CreateDocumentHost {

    var createDocumentContact: ActivityResultLauncher<String>?
    var afterCreateDocument:((Uri) -> Unit )?
}
