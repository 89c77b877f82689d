/*
 * Converts ShieldCustomerFilterOptionRsp to and from JSON. Here content is a constructor
 * parameter, while code, err and message are mutable properties inherited from BaseResponse.
 * fromJson tracks content through mask0 and the other three keys through separate _set flags. It
 * builds the object through the plain or the defaults constructor, then assigns only the inherited
 * properties whose keys appeared. toJson writes all four names in a fixed order.
 */
package com.britevik.suppliers.module.customer.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShieldCustomerFilterOptionRspJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShieldCustomerFilterOptionRsp>() {
    /**
     * Indexes 0..3 map to content, code, err and message in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableShieldCustomerFilterOptionAdapter:
            JsonAdapter<ShieldCustomerFilterOption?> = moshi.adapter(ShieldCustomerFilterOption::class.java,
        emptySet(), "content")

    /**
     * This one String adapter decodes and encodes code, err and message alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ShieldCustomerFilterOptionRsp>? = null

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ShieldCustomerFilterOptionRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): ShieldCustomerFilterOptionRsp = try {
        reader.beginObject()
        var content: ShieldCustomerFilterOption? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null

        // An absent key leaves the property as construction set it. A key present with a JSON null
        // still overwrites the property with null.
        var code_set = false
        var err_set = false
        var message_set = false
        // Only bit 0 is used, and it tracks content. It stays set when content is absent.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableShieldCustomerFilterOptionAdapter.fromJson(reader)
                    // 0xfffffffe equals 0x1.inv(), so this clears bit 0 the same way the option
                    // adapter does.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    code_set = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    err_set = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
            }
        }
        reader.endObject()
        // If content appeared, mask0 is 0xfffffffe and the plain constructor takes it. Otherwise
        // mask0 is still -1, and the defaults constructor ignores the passed null and uses
        // content's declared default.
        if (mask0 == 0xfffffffe.toInt()) {
            ShieldCustomerFilterOptionRsp(
                content = content
            ).also {
                // These assignments happen after construction because these properties are not
                // constructor parameters. Both branches apply the same flag checks.
                if (code_set) {
                    it.code = code
                }
                if (err_set) {
                    it.err = err
                }
                if (message_set) {
                    it.message = message
                }
            }
        } else {
            @Suppress("WARNINGS")
            // 此类ShieldCustomerFilterOptionRsp带默认值的，如果缺少某个字段是会自动填入缺省值的
            val localConstructorRef = this.constructorRef ?:
            ShieldCustomerFilterOptionRsp::class.java.getDeclaredConstructor(
                ShieldCustomerFilterOption::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot of the defaults
            // constructor.
            localConstructorRef.newInstance(
                content,
                mask0,
                null
            ).also {
                if (code_set) {
                    it.code = code
                }
                if (err_set) {
                    it.err = err
                }
                if (message_set) {
                    it.message = message
                }
            }
        }
    } catch (t: Throwable) {
        throw t
    }

    override fun toJson(writer: JsonWriter, value: ShieldCustomerFilterOptionRsp?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Names are written even for null values. The writer's serializeNulls setting decides
        // whether each null is emitted or the name is dropped.
        writer.name("content")
        nullableShieldCustomerFilterOptionAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
