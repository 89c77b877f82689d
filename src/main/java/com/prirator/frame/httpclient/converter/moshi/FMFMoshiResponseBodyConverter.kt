/*
 * Parses a Retrofit response body by passing its source and declared type to
 * FMFMoshiExecutor.parseObject.
 */
package com.prirator.frame.httpclient.converter.moshi

import com.prirator.frame.httpclient.executor.FMFMoshiExecutor
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

class FMFMoshiResponseBodyConverter<T> internal constructor(private val type: Type) :
    Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        val bufferedSource = value.source()
        // The cast to T is not checked at runtime.
        return FMFMoshiExecutor.parseObject<Any>(bufferedSource, type) as T
    }

}
