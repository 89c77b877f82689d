/*
 * Converts bridge messages between JSON and AppletH5InterceptorData by hand. Reading takes module,
 * method and callbackId as strings. It flattens data into a string, whether it arrived as an
 * object or as a string. Unknown fields are skipped. Writing emits data through jsonValue, which
 * writes a String as a quoted JSON string. So object data read as {"a":1} is written back as the
 * escaped string "{\"a\":1}". The nested factory supplies this adapter only for the unannotated
 * AppletH5InterceptorData type.
 */
package com.prirator.components.applet.webview.bridge

import com.prirator.components.applet.data.webview.AppletH5InterceptorData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class AppletH5InterceptorDataAdapter(val moshi: Moshi) :
    JsonAdapter<AppletH5InterceptorData?>() {

    override fun fromJson(reader: JsonReader): AppletH5InterceptorData? {
        reader.beginObject()
        var module: String? = null
        var method: String? = null
        var data: String? = null
        var callbackId: String? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "module" -> module = reader.nextString()
                "method" -> method = reader.nextString()
                "data" -> {
                    // Arrays, numbers, booleans and null are skipped and leave data null. For
                    // example, "data":[1] reads as null.
                    when (reader.peek()) {
                        JsonReader.Token.BEGIN_OBJECT -> {
                            // An object is kept as its JSON text, e.g. {"a":1} becomes the
                            // string {"a":1}.
                            data = reader.nextSource().use { it.readUtf8() }
                        }
                        JsonReader.Token.STRING -> data = reader.nextString()
                        else -> {
                            reader.skipValue()
                            data = null
                        }
                    }
                }
                "callbackId" -> callbackId = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                    null
                } else {
                    reader.nextString()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return AppletH5InterceptorData().apply {
            this.module = module
            this.method = method
            this.data = data
            this.callbackId = callbackId
            // requestId is never read from JSON, so it is always null after parsing.
            this.requestId = null
        }
    }

    override fun toJson(writer: JsonWriter, value: AppletH5InterceptorData?) {
        writer.beginObject()
        // A null value is written as an empty object {}.
        value?.let {
            writer.name("module").value(it.module)
            writer.name("method").value(it.method)
            writer.name("callbackId").value(it.callbackId)
            writer.name("data")
            it.data?.run {
                writer.jsonValue(this)
            } ?: writer.nullValue()
        }
        writer.endObject()
    }

    class AppletH5InterceptorDataAdapterFactory : Factory {
        override fun create(
            type: Type,
            annotations: Set<Annotation?>,
            moshi: Moshi,
        ): JsonAdapter<*>? = if (type == AppletH5InterceptorData::class.java && annotations.isEmpty()) {
            AppletH5InterceptorDataAdapter(moshi)
        } else {
            null
        }
    }
}
