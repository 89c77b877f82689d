/*
 * Holds the parsed reports list, which stays null when the JSON gives none.
 */
package com.britevik.suppliers.module.report

import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class IntelligentReportContent {
    var reports: ArrayList<IntelligentReport> ?= null
}
