/*
 * Converts NeedReplyQuestionsContent to and from a JSON object with the keys currentDate and
 * questionList, passing each value to an adapter obtained from the Moshi instance. fromJson
 * records in a bit mask which keys it read, and that mask chooses how the object is built. toJson
 * always writes both keys in a fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NeedReplyQuestionsContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NeedReplyQuestionsContent>() {
    /**
     * The index order matches the when branches in fromJson: 0 is currentDate and 1 is
     * questionList.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("currentDate", "questionList")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "currentDate")

    private val nullableListOfNeedReplyQuestionAdapter:
            JsonAdapter<List<NeedReplyQuestion>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NeedReplyQuestion::class.java),
            emptySet(), "questionList")

    @Volatile
    private var constructorRef: Constructor<NeedReplyQuestionsContent>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("NeedReplyQuestionsContent").append(')')
    }

    override fun fromJson(reader: JsonReader): NeedReplyQuestionsContent {
        var currentDate: Long = 0L
        // Each bit starts set, meaning its key has not been read yet; bit 0 is currentDate and bit
        // 1 is questionList. A repeated key clears the same bit again, and its last value wins.
        var mask0 = -1
        var questionList: List<NeedReplyQuestion>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected because the field is a non-null Long.
                    currentDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentDate", "currentDate", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    questionList = nullableListOfNeedReplyQuestionAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared: every field was present, so no defaults are needed.
        return if (mask0 == -4) {
            NeedReplyQuestionsContent(currentDate, questionList as MutableList<NeedReplyQuestion>?)
        } else {
            // Reached when a key was missing. For example, reading only currentDate gives mask0
            // -2, so bit 1 is still set and the defaults constructor gives questionList its
            // declared default.
            val localConstructor: Constructor<NeedReplyQuestionsContent> = this.constructorRef
                ?: NeedReplyQuestionsContent::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(currentDate, questionList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: NeedReplyQuestionsContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentDate")
        longAdapter.toJson(writer, value_.currentDate)
        writer.name("questionList")
        nullableListOfNeedReplyQuestionAdapter.toJson(writer, value_.questionList)
        writer.endObject()
    }
}
