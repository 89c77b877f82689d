package com.britevik.suppliers.business.photo.upload

/**
 * A photo name holding a file-system reserved character (\ / : * ? " < > |) or a control character
 * cannot be saved or uploaded; the name field shows R.string.Kr for it and the upload batch stops.
 */
internal fun isInvalidPhotoFileName(name: String?): Boolean =
    name != null && name.any { it in "\\/:*?\"<>|" || it.isISOControl() }
