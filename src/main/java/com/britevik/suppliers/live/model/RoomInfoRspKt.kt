/*
 * Millisecond lengths of one minute, one hour and one day, held as Long.
 */
package com.britevik.suppliers.live.model

const val ONE_MIN_MILL = 1000 * 60L
const val ONE_HOURS_MILL = 1000 * 60 * 60L
const val ONE_DAY_MILL = 1000 * 60 * 60 * 24L
