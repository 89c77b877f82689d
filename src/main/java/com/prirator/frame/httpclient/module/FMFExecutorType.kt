/*
 * Defines three named executor kinds, with no data or behaviour attached.
 */
package com.prirator.frame.httpclient.module

enum class FMFExecutorType {
    FASTJSON,
    MOSHI,
    FINALLY
}
