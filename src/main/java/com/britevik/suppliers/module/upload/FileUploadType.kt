/*
 * Lists the upload kinds, and toString returns each kind's lowercase value.
 */
package com.britevik.suppliers.module.upload

enum class FileUploadType(var value: String) {
    INQUIRY("inquiry"),
    VIDEO("video");

    override fun toString(): String {
        return value
    }

}
