/*
 * A report entry made of nullable title, type, createdTime, validTime and rid strings, filled from
 * JSON.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IntelligentReport {
    var title: String ?= null
    var type: String ?= null
    var createdTime: String ?= null
    var validTime: String ?= null
    var rid: String ?= null
}
