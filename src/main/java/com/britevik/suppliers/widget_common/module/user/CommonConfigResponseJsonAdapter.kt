/*
 * Converts between JSON and CommonConfigResponse, reading content through a CommonConfig adapter
 * and the code, err and message strings through one shared String adapter. Content is a
 * constructor parameter tracked by a one-bit mask. Code, err and message are properties assigned
 * on the built object, and only when their keys appeared. Writing emits all four keys.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CommonConfigResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommonConfigResponse>() {
    /**
     * Indices 0 to 3 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
        "message")

    private val nullableCommonConfigAdapter: JsonAdapter<CommonConfig?> =
        moshi.adapter(CommonConfig::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    /**
     * Lazily filled cache for the constructor that applies content's default.
     */
    @Volatile
    private var constructorRef: Constructor<CommonConfigResponse>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CommonConfigResponse").append(')') }

    override fun fromJson(reader: JsonReader): CommonConfigResponse {
        var code: String? = null
        // The IsSet flags tell an absent key apart from an explicit null. Only a key that was
        // present, even with a null value, overwrites the property after construction.
        var codeIsSet = false
        var err: String? = null
        var errIsSet = false
        var message: String? = null
        var messageIsSet = false
        var content: CommonConfig? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableCommonConfigAdapter.fromJson(reader)
                    // Clears bit 0, which is content's default flag; 0xfffffffe is -1 with that
                    // bit off.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeIsSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errIsSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageIsSet = true
                }
            }
        }
        reader.endObject()
        // True whenever the content key appeared, even as null. Otherwise the reflective path lets
        // the constructor apply content's default, which is null.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CommonConfigResponse(
                content
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?: CommonConfigResponse::class.java.getDeclaredConstructor(
                    CommonConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // mask0 is still -1 on this path, so content's default is used and the null passed for
            // it is ignored.
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }
        // Assigned after construction because these properties are not constructor parameters.
        // Skipping unset ones keeps whatever value the object started with.
        if (codeIsSet) {
            result.code  = code
        }
        if (errIsSet) {
            result.err  = err
        }
        if (messageIsSet) {
            result.message  = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CommonConfigResponse?) {
        // Null top-level values are rejected. All four keys are then written, with null ones
        // subject to the writer's serializeNulls setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableCommonConfigAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
