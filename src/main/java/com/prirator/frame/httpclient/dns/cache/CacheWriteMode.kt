/*
 * Defines three named write modes for the DNS cache.
 */
package com.prirator.frame.httpclient.dns.cache

enum class CacheWriteMode {
    WriteOrUpdate,
    UpdateOnly,
    ReplaceIfPresent
}
