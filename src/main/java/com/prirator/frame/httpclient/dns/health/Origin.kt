/*
 * Defines the two origins, PROBED and REAL, that tag a ProbeRecord.
 */
package com.prirator.frame.httpclient.dns.health

enum class Origin { PROBED, REAL }
