/*
 * Outcome record with a code, a message and a success flag.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Result(
  var code: String = "",
  var msg: String = "",
  var success: Boolean = false)
