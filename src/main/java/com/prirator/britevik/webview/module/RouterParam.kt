/*
 * Carries the showSearch string read from a JSON router parameter object.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RouterParam {
    var showSearch: String? = null
}
