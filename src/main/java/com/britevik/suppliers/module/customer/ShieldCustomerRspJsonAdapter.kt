/*
 * Reads and writes ShieldCustomerRsp JSON through Moshi. content is treated as a constructor
 * parameter, while code, err and message are properties assigned after construction. fromJson
 * records whether content was present in a mask bit and tracks the other three keys with separate
 * flags. It builds the object with either the primary constructor or the reflective defaults
 * constructor, then assigns only those inherited fields whose keys appeared. toJson writes all
 * four keys in the options order.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShieldCustomerRspJsonAdapter(moshi: Moshi) : JsonAdapter<ShieldCustomerRsp>() {

    /**
     * Only index 0 maps to a mask bit. Indices 1 to 3 set flags instead, because those properties
     * are not constructor parameters.
     */
    private val options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableShieldCustomerContentAdapter: JsonAdapter<ShieldCustomerContent?> = moshi.adapter(ShieldCustomerContent::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ShieldCustomerRsp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ShieldCustomerRsp)"

    override fun fromJson(reader: JsonReader): ShieldCustomerRsp {
        reader.beginObject()
        var mask0 = -1
        var content: ShieldCustomerContent? = null
        var code:String? = null
        var err: String? = null
        var message: String? = null
        // These flags tell an absent key apart from an explicit JSON null. An absent key leaves
        // whatever value the constructed object already holds.
        var bCode = false
        var bErr = false
        var bMessage = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableShieldCustomerContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    bCode = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    bErr = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    bMessage = true
                }
            }
        }
        reader.endObject()
        // Only bit 0 is ever cleared, so this compares against -1 with bit 0 off. For example, a
        // body without content keeps mask0 at -1 and takes the defaults branch, where the set bit
        // yields content's declared default of null.
        val result = if (mask0 == 0xFFFFFFFE.toInt()) {
            // The content property was read, so the primary constructor can be used
            ShieldCustomerRsp(content)
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types are the single content parameter plus the mask Int and
                // Kotlin's defaults-constructor marker. The constructor is looked up once and
                // cached in the volatile field for later calls.
                constructorRef = ShieldCustomerRsp::class.java.getDeclaredConstructor(ShieldCustomerContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            constructorRef.newInstance(content, mask0, null)
        }
        // Each inherited field is overwritten after construction only when its key was present,
        // even if the JSON value was null.
        if (bCode) {
            result.code = code
        }
        if (bErr) {
            result.err = err
        }
        if (bMessage) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ShieldCustomerRsp?) {
        // Null objects are rejected, so nullable output needs nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableShieldCustomerContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
