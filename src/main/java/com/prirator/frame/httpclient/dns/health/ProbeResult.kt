package com.prirator.frame.httpclient.dns.health

/** 探测结果：GOOD / BAD，NOT_PROBED 表示尚未经探测判定。 */
enum class ProbeResult { GOOD, BAD, NOT_PROBED }
