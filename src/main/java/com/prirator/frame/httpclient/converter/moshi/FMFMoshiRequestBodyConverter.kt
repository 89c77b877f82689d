/*
 * Serializes a Retrofit request value to a JSON body with the Moshi adapter for its declared type,
 * falling back to fastjson after reporting the failure.
 */
package com.prirator.frame.httpclient.converter.moshi

import com.alibaba.fastjson.JSON
import com.prirator.frame.httpclient.executor.FMFMoshiExecutor
import com.squareup.moshi.JsonWriter
import com.zennoza.frame.fmflog.report.ErrorReporter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.lang.reflect.Type

class FMFMoshiRequestBodyConverter<T : Any> internal constructor(private val type: Type) :
    Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        // Any Exception, whether from adapter lookup or from writing, is caught, so partial output
        // in the buffer is dropped and the body comes entirely from fastjson.
        return try {
            // The adapter is fetched on every call rather than stored in the converter.
            val adapter = FMFMoshiExecutor.jsonParse.adapter<Any>(type)
            val buffer = Buffer()
            adapter.toJson(JsonWriter.of(buffer),value)
            buffer.readByteString().toRequestBody(MEDIA_TYPE)
        } catch (e: Exception) {
            // Fall back to fastjson when Moshi cannot serialize the value
            ErrorReporter.reportError(
                "model-parse",
                "MoshiRequestBodyConvert-Error, type->$type, message->${e.message}"
            )
            val bs = JSON.toJSONBytes(value)
            RequestBody.create(MEDIA_TYPE, bs)
        }
    }

    companion object {
        /**
         * Both the Moshi path and the fastjson path use this content type.
         */
        private val MEDIA_TYPE: MediaType =
            "application/json; charset=UTF-8".toMediaType()
    }
}
