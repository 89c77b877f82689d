/*
 * Adds a marker header to every outgoing request when the installed channel is the preview
 * channel, and otherwise forwards the request unchanged.
 */
package com.prirator.britevik.httpclient.intercepter

import app.config2.CommonConfig2
import app.packer.ChannelReader
import com.prirator.frame.common.util.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class DataPreviewInterceptor : Interceptor {

    private val X_APP_TEST: String = "x-app-test"
    private val X_APP_TEST_VALUE: String = "trial"

    /**
     * The channel is compared case-insensitively, so "Preview" or "PREVIEW" also match; a null
     * channel becomes an empty string and never matches.
     */
    private fun isPreviewChannel(): Boolean {
        return ChannelReader.getChannelSafe(CommonConfig2.context).orEmpty()
            .lowercase(Locale.US) == "preview"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain):
            Response {

        // This log line is written for every request, whether or not the header is actually added.
        Logger2.verbose("DataPreview:", "$X_APP_TEST:$X_APP_TEST_VALUE")

        val request: Request =
            if (isPreviewChannel()) {
                // Removing before adding leaves exactly one x-app-test header, even if an earlier
                // step already set one.
                chain.request()
                    .newBuilder()
                    .removeHeader(X_APP_TEST)
                    .addHeader(X_APP_TEST, X_APP_TEST_VALUE)
                    .build()
            } else {
                chain.request()
                    .newBuilder()
                    .build()
            }
        return chain.proceed(request)

    }
}
