/*
 * Immutable value holding a probe result, optional RTT in milliseconds, origin and probe time;
 * equality compares all four fields.
 */
package com.prirator.frame.httpclient.dns.health

data class ProbeRecord(
    val result: ProbeResult,
    val rttMs: Long?,
    val origin: Origin,
    val probedAt: Long
)
