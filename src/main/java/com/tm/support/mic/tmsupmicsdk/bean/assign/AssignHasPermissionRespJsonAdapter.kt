/*
 * Reads and writes AssignHasPermissionResp as a JSON object of content plus the inherited code,
 * err and message strings. Only content goes through the constructor, which is chosen by a bit
 * mask as in AssignHasPermissionJsonAdapter. The three inherited strings are set on the built
 * object afterwards, and only for keys that appeared. toJson writes all four names in that order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssignHasPermissionRespJsonAdapter(moshi: Moshi) : JsonAdapter<AssignHasPermissionResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")
    private val nullableAssignHasPermissionAdapter: JsonAdapter<AssignHasPermission?> =
            moshi.adapter(AssignHasPermission::class.java, emptySet(), "content")
    /**
     * One String adapter serves code, err and message, since all three are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<AssignHasPermissionResp>? = null

    override fun fromJson(reader: JsonReader): AssignHasPermissionResp {
        reader.beginObject()
        var mask = -1
        var assignHasPermission: AssignHasPermission? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags tell an absent key apart from one sent as null. An absent key leaves the
        // object's constructed value in place, while an explicit null overwrites it.
        var codeSet = false
        var errSet = false
        var messageSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Content is the only constructor parameter, so reading it clears bit 0 and
                    // leaves the mask at exactly this value.
                    mask = 0xfffffffe.toInt()
                    assignHasPermission = nullableAssignHasPermissionAdapter.fromJson(reader)
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = if (mask == 0xfffffffe.toInt()) {
            AssignHasPermissionResp(
                    content = assignHasPermission
            )
        } else {
            // Reached only when content is absent. The mask stays -1, and the defaults constructor
            // supplies the declared null for content.
            val localConstructor = constructorRef
                    ?: AssignHasPermissionResp::class.java.getDeclaredConstructor(AssignHasPermission::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(assignHasPermission, mask, null)
        }
        // Assigned after construction because these properties come from BaseResponse, not from
        // this class's constructor.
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
    }

    override fun toJson(writer: JsonWriter, value_: AssignHasPermissionResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        nullableAssignHasPermissionAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * 45 is the length of GeneratedJsonAdapter(AssignHasPermissionResp).
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AssignHasPermissionResp").append(')')
    }
}
