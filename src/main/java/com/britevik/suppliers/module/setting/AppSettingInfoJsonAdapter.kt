/*
 * Reads and writes AppSettingInfo as JSON through Moshi. guidance is a constructor parameter,
 * while code, err and message are properties inherited from BaseResponse and assigned after the
 * object is built. fromJson tracks guidance in a bit mask and the other three keys in separate
 * presence flags. The mask chooses between the ordinary constructor and a reflectively found
 * defaults constructor, which is cached in a volatile field. toJson writes all four keys in a
 * fixed order.
 */
package com.britevik.suppliers.module.setting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppSettingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AppSettingInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("guidance", "code", "err",
            "message")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "guidance")

    @Volatile
    private var constructorRef: Constructor<AppSettingInfo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AppSettingInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): AppSettingInfo {
        var guidance: String? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 stands for guidance and stays set, meaning "use the default \"\"", unless the key
        // is read.
        var mask0 = -1
        // The inherited properties are not constructor parameters, so these flags record which
        // keys appeared; a missing key leaves whatever value construction gave.
        var code_isPresent = false
        var err_isPresent = false
        var message_isPresent = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    guidance = nullableStringAdapter.fromJson(reader)
                    // Clear the default bit for "guidance".
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_isPresent = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_isPresent = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_isPresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: AppSettingInfo
        // Example: JSON {"guidance":"x"} gives mask0 0xfffffffe and the direct call, while {}
        // keeps -1 so the defaults constructor supplies "". An explicit null clears the bit and
        // yields null, not "".
        if (mask0 == 0xfffffffe.toInt()) {
            result = AppSettingInfo(
                    guidance = guidance
            )
        } else {
            // Looked up once and then cached; concurrent first calls may each look it up and store
            // an equivalent constructor.
            val localConstructor: Constructor<AppSettingInfo> = this.constructorRef ?:
            AppSettingInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            result = localConstructor.newInstance(
                    guidance,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
        // Only keys seen in the JSON overwrite the inherited properties, and a key given as JSON
        // null sets its property to null.
        if (code_isPresent) {
        result.code = code
        }
        if (err_isPresent) {
        result.err = err
        }
        if (message_isPresent) {
        result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AppSettingInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null, in the order guidance, code, err,
        // message.
        writer.name("guidance")
        nullableStringAdapter.toJson(writer, value_.guidance)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
