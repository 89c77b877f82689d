/*
 * A report link and its name from JSON. canOpen is true only when reportUrl is neither null nor
 * empty.
 */
package com.britevik.suppliers.module.report

import android.text.TextUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IntelligentReportUrl {
    var reportUrl: String ?= null
    var name: String ?= null
    fun canOpen(): Boolean {
        return !TextUtils.isEmpty(reportUrl)
    }
}
