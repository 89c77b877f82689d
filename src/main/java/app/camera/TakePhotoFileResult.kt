/*
 * Mutable holder for a taken photo's name, URI, path, size and type, where size defaults to zero
 * and the rest to null.
 */
package app.camera

import android.net.Uri

data class TakePhotoFileResult(

    var fileName: String? = null,

    var fileUri: Uri? = null,

    var filePath: String? = null,

    var fileSize: Long = 0,

    var fileType: String? = null,
)
