/*
 * Wraps the optional callback for the dialog's content image; it starts null.
 */
package com.britevik.future.dialog.model.common

class MICDialogContentImage {
    var imageLoadListener: DialogContentImageLoadListener? = null
}
