package com.prirator.frame.httpclient.dns.report

/** 最近一次成功的时间戳与 RTT。 */
private data class RecentSuccess(val timestampMs: Long, val rttMs: Long)
