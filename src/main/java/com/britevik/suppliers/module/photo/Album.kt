/*
 * Mutable record of one image's name, path, Uri, pixel size and selection flag, all with defaults.
 */
package com.britevik.suppliers.module.photo

import android.net.Uri

data class Album(var fileName: String? = null,
                 var path: String? = null,
                 var pathUri: Uri? = null,
                 var width: Int = 0,
                 var height: Int = 0,
                 var selected: Boolean = false)
