/*
 * City entry with a name and a key, both defaulting to empty strings.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class City(var name: String = "", var cityKey: String = "")
