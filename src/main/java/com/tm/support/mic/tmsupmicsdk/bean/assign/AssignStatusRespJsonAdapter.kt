/*
 * Reads and writes AssignStatusResp, whose JSON object carries content plus code, err and message.
 * Only content is a constructor parameter, so only content is tracked in the mask. The other three
 * are inherited properties, each recorded with its own defined flag and assigned after the object
 * is built. An absent key therefore keeps the value the object already has, while a present key,
 * even with a null value, overwrites it.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssignStatusRespJsonAdapter(moshi: Moshi) : JsonAdapter<AssignStatusResp>() {
    /**
     * selectName returns 0 for content and 1 to 3 for code, err and message, matching the when
     * branches; any other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")
    private val nullableAssignResultStatusAdapter: JsonAdapter<AssignResultStatus?> = moshi.adapter(
        AssignResultStatus::class.java, emptySet(),
        "content"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "code"
    )

    /**
     * Cached on the first parse that lacks content and reused on later ones.
     */
    @Volatile
    private var constructorRef: Constructor<AssignStatusResp>? = null

    /**
     * 38 is the exact length of the text: 21 for the prefix, 16 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AssignStatusResp").append(')')
    }

    override fun fromJson(reader: JsonReader): AssignStatusResp {
        var localContent: AssignResultStatus? = null
        var localCodeDefined: Boolean = false
        var localCode: String? = null
        var localErrDefined: Boolean = false
        var localErr: String? = null
        var localMessageDefined: Boolean = false
        var localMessage: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localContent = nullableAssignResultStatusAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    localCode = nullableStringAdapter.fromJson(reader)
                    // The flag, not the value, later decides whether code is assigned, so an
                    // explicit null still overwrites it.
                    localCodeDefined = true
                }
                2 -> {
                    localErr = nullableStringAdapter.fromJson(reader)
                    localErrDefined = true
                }
                3 -> {
                    localMessage = nullableStringAdapter.fromJson(reader)
                    localMessageDefined = true
                }
            }
        }
        reader.endObject()
        return kotlin.run { // Object initialization
            val localResult: AssignStatusResp
            // 1.inv() is -2, meaning content was read; otherwise mask stays -1 and the defaults
            // constructor leaves content at null.
            if (mask == 1.inv()) {
                localResult = AssignStatusResp(
                    content = localContent
                )
            } else {
                kotlin.run { // Lazily prepare the constructor
                    val localConstructor: Constructor<AssignStatusResp> = this.constructorRef
                        ?: AssignStatusResp::class.java.getDeclaredConstructor(
                                AssignResultStatus::class.java,
                                Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER
                            ).also {
                                this.constructorRef = it
                            }
                    localResult = localConstructor.newInstance(localContent, mask, null)
                }
            }
            // These assignments come after construction because the fields are not constructor
            // parameters; skipping an unset one leaves the object's own value in place.
            if (localCodeDefined) {
                localResult.code = localCode
            }
            if (localErrDefined) {
                localResult.err = localErr
            }
            if (localMessageDefined) {
                localResult.message = localMessage
            }
            return localResult
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssignStatusResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // content goes through the AssignResultStatus adapter, then the three inherited fields
        // follow in the same order as options.
        writer.beginObject()
        writer.name("content")
        nullableAssignResultStatusAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
