/*
 * Declares two top-level Long constants, reached from Java through the class LiveMeetingInfoRspKt.
 */
@file:JvmName("LiveMeetingInfoRspKt")

package com.britevik.suppliers.livemeeting.module.enter

const val holeDayEndTime: Long = 57590000
const val holeDayStartTime: Long = 57600000
