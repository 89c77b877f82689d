/*
 * Three nullable Boolean flags, each defaulting to null, read from JSON through Moshi.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TariffShowContent(var taxRefundRateEnable:Boolean?=null,var usaFavorableTariffEnable:Boolean?=null,
                        var globalFavorableTariffEnable:Boolean?=null)
