/*
 * Holds one attachment's file path, name, content type and image-cache flag.
 */
package com.britevik.suppliers.module.ask

data class AskBarAttachement(
    var filePath: String = "",
    var fileName: String = "",
    var contentType: String,
    var isImageLoaderCache: Boolean = false
)
