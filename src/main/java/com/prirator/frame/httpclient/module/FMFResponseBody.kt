package com.prirator.frame.httpclient.module

import okio.Buffer

/**
 * A copy of a response body for monitoring: its length, media type and, for small bodies, the
 * bytes.
 */
class FMFResponseBody {
    var contentLength: Long = 0
    var mediaType: String? = null
    var mediaSubType: String? = null
    var buffer: Buffer? = null
}
