/*
 * Converts BroadCastRsp to and from JSON, where content is a list of BroadCastContent items and
 * code, err and message come from BaseResponse. Reading makes one pass over the object's keys. It
 * records whether content appeared in a bit mask and whether the inherited strings appeared in
 * flags. The object is then built, and the flagged strings are assigned onto it. Writing emits all
 * four keys in a fixed order.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.ArrayList

public class BroadCastRspJsonAdapter(moshi: Moshi) : JsonAdapter<BroadCastRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    /**
     * Built from the parameterized type ArrayList<BroadCastContent>, matching the property's
     * declared ArrayList type, so Moshi's adapter for BroadCastContent decodes each list element.
     */
    private val nullableArrayListOfBroadCastContentAdapter:
            JsonAdapter<ArrayList<BroadCastContent>?> = moshi.adapter(Types.newParameterizedType(
            ArrayList::class.java, BroadCastContent::class.java), emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * Cached reflective constructor that takes the list, an int mask and the default-constructor
     * marker. It is reused after the first response that lacks content.
     */
    @Volatile
    private var constructorRef: Constructor<BroadCastRsp>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BroadCastRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): BroadCastRsp {
        var content: ArrayList<BroadCastContent>? = null
        var codeSet: Boolean = false
        var code: String? = null
        var errSet: Boolean = false
        var err: String? = null
        var messageSet: Boolean = false
        var message: String? = null
        // Only bit 0 is used. It is cleared when content appears, even as JSON null, and it stays
        // set when the key is absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableArrayListOfBroadCastContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    codeSet = true
                    code = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    errSet = true
                    err = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    messageSet = true
                    message = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: JSON with only code and message leaves mask0 at -1, so the else branch runs and
        // content takes its declared default. Then code and message are assigned, while err keeps
        // the value the object was built with.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = BroadCastRsp(
            content = content
            )
            if (codeSet) {
                result.code = code
            }
            if (errSet) {
                result.err = err
            }
            if (messageSet) {
                result.message = message
            }
            return result
        } else {
            val localConstructor: Constructor<BroadCastRsp> = this.constructorRef ?:
                    BroadCastRsp::class.java.getDeclaredConstructor(ArrayList::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            val localInstance = localConstructor.newInstance(content, mask0, null)
            if (codeSet) {
                localInstance.code = code
            }
            if (errSet) {
                localInstance.err = err
            }
            if (messageSet) {
                localInstance.message = message
            }
            return localInstance
        }
    }

    /**
     * A null value is rejected here; wrapping this adapter with nullSafe() makes null write as
     * JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: BroadCastRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableArrayListOfBroadCastContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
