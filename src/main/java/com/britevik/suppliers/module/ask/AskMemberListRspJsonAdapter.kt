/*
 * Reads and writes AskMemberListRsp as a JSON object with the keys content, code, err and message,
 * handing each value to a Moshi adapter for its type. fromJson walks the object once and records
 * which keys appeared, then builds the result. content goes through a constructor, while code, err
 * and message are assigned afterwards, and only when their keys were present. A reflective
 * constructor for the case where content is absent is looked up once and cached in a volatile
 * field shared by later calls. toJson passes all four fields to the writer in the same fixed
 * order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("CanBeVal", "unused", "DEPRECATED_JAVA_ANNOTATION")
class AskMemberListRspJsonAdapter(moshi: Moshi) : JsonAdapter<AskMemberListRsp>() {
    /**
     * selectName returns a key's index in this list, or -1 for an unknown key, so the branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableListOfCatsAskMembersAdapter: JsonAdapter<List<CatsAskMembers>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CatsAskMembers::class.java),
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<AskMemberListRsp>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("AskMemberListRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): AskMemberListRsp {
        var content: List<CatsAskMembers>? = null

        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Bit 0 is cleared once content is read. An empty object {} leaves the value at -1 (all
        // bits set), so content keeps its constructor default.
        var `_mask0` = -1
        // Presence flags for the inherited fields, which are assigned after construction instead
        // of being passed to the constructor.
        var `_set1` = 0
        var `_set2` = 0
        var `_set3` = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableListOfCatsAskMembersAdapter.fromJson(reader)
                    // Clears bit 0, so -1 becomes 0xfffffffe, the value tested after the loop.
                    // This happens even when content is JSON null.
                    `_mask0` = `_mask0` and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    `_set1` = 1
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    `_set2` = 1
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    `_set3` = 1
                }
                -1 -> {
                    // Unknown keys are consumed together with their values and ignored, so extra
                    // fields in the payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: AskMemberListRsp
        // Exactly bit 0 cleared means content was present, so the plain constructor can take the
        // parsed value directly.
        if (`_mask0` == 0xfffffffe.toInt()) {
            result = AskMemberListRsp(
                content = content
            )
        } else {
            @Suppress("RedundantExplicitType")
            var constructorRef: Constructor<AskMemberListRsp>? = this.constructorRef
            if (constructorRef == null) {
                // Kotlin's synthetic default-argument constructor takes the parameters, then a
                // mask whose set bits select defaults, then a marker argument.
                constructorRef = AskMemberListRsp::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            result = constructorRef.newInstance(
                content,
                `_mask0`,
                null
            )
        }
        // Only keys present in the JSON overwrite these fields. A missing code keeps whatever
        // value construction gave it, while an explicit null is assigned.
        if (`_set1` == 1) {
            result.code = code
        }
        if (`_set2` == 1) {
            result.err = err
        }
        if (`_set3` == 1) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AskMemberListRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfCatsAskMembersAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
