/*
 * Chooses, per Retrofit body type, between Moshi-based converters and fastjson's Retrofit
 * converter factory. When the declared type's raw class is exactly RequestBody or ResponseBody,
 * the call goes to the shared fastjson factory. Every other type gets a new
 * FMFMoshiRequestBodyConverter or FMFMoshiResponseBodyConverter built for that type, so this
 * factory never returns null to Retrofit.
 */
package com.prirator.frame.httpclient.converter.moshi

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.squareup.moshi.Types
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * The private constructor leaves create() as the only way to obtain an instance.
 */
class FMFMoshiConverterFactory private constructor() : Converter.Factory(){
    private fun isRequestBodyType(type: Type) :Boolean{
        return Types.getRawType(type) == RequestBody::class.java
    }

    private fun isResponseBodyType(type: Type) :Boolean{
        return Types.getRawType(type) == ResponseBody::class.java
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Because raw types are compared with ==, neither a subclass of RequestBody nor any other
        // type reaches the fastjson branch.
        return if (isRequestBodyType(type)) {
            fastJsonFactory.requestBodyConverter(
                type,
                parameterAnnotations,
                methodAnnotations,
                retrofit
            )
        } else {
            FMFMoshiRequestBodyConverter<Any>(type)
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (isResponseBodyType(type)) {
            fastJsonFactory.responseBodyConverter(
                type,
                annotations,
                retrofit
            )
        } else {
            FMFMoshiResponseBodyConverter<Any>(type)
        }
    }

    companion object {
        private val  fastJsonFactory = Retrofit2ConverterFactory.create()
        @JvmStatic
        fun create(): FMFMoshiConverterFactory {
            return FMFMoshiConverterFactory()
        }
    }
}
