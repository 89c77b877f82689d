/*
 * Holds the label list of a labels response; Moshi generates its JSON adapter at build time.
 */
package com.britevik.suppliers.module.customer.label

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelsContent(
        var labels: List<Label>? = mutableListOf()
)
