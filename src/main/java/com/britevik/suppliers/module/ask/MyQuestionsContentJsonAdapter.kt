/*
 * Moshi adapter that turns a JSON object with the keys currentDate, unReadQuestionCount and
 * questionList into a MyQuestionsContent and back. fromJson reads the keys in any order and clears
 * one bit of a mask for each key it sees. If all three keys were present, it calls the primary
 * constructor. Otherwise it looks up Kotlin's synthetic defaults constructor by reflection, caches
 * it in constructorRef, and passes the mask so that omitted properties take their declared
 * defaults. toJson always writes all three keys in a fixed order.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyQuestionsContentJsonAdapter(moshi: Moshi) : JsonAdapter<MyQuestionsContent>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("currentDate", "unReadQuestionCount", "questionList")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "currentDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "unReadQuestionCount")

    private val nullableListOfMyQuestionAdapter:
            JsonAdapter<List<MyQuestion>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            MyQuestion::class.java), emptySet(), "questionList")

    /**
     * Volatile makes a constructor cached by one thread visible to others; if two threads race,
     * the only cost is a repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MyQuestionsContent>? = null

    override fun toString(): String = StringBuilder(40)
            .append("GeneratedJsonAdapter(").append("MyQuestionsContent").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): MyQuestionsContent {
        // Bits 0, 1 and 2 stand for the three constructor parameters, and a set bit means "use the
        // default", so starting at -1 marks every parameter as defaulted.
        var mask0 = -1
        // These placeholders reach the defaults constructor only while their bit is still set, and
        // there they are ignored.
        var currentDate: Long? = 0L
        var unReadQuestionCount: Int? = 0
        var questionList: List<MyQuestion>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are dropped together with their values, so extra server
                    // fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    currentDate = longAdapter.fromJson(reader)
                    // An explicit JSON null for a primitive property is rejected with Moshi's
                    // unexpected-null error instead of becoming 0.
                    if (currentDate == null) {
                        throw Util.unexpectedNull("currentDate", "currentDate", reader)
                    }

                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    unReadQuestionCount = intAdapter.fromJson(reader)
                    if (unReadQuestionCount == null) {
                        throw Util.unexpectedNull("unReadQuestionCount",
                                "unReadQuestionCount", reader)
                    }

                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // Null is allowed here, and an explicit null still clears the bit, so it
                    // overrides whatever default the class declares.
                    questionList = nullableListOfMyQuestionAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // All three fields present: call the primary constructor directly
        if (mask0 == -8) {
            // Example: with all keys read, -1 and ~1 and ~2 and ~4 gives -8, so no defaults are
            // needed.
            return MyQuestionsContent(
                    currentDate!!,
                    unReadQuestionCount!!,
                    questionList
            )
        } else {
            // Example: with only currentDate present, the mask is -2, and bits 1 and 2 tell the
            // constructor to default unReadQuestionCount and questionList.
            val localConstructor: Constructor<MyQuestionsContent> = this.constructorRef ?:
                    MyQuestionsContent::class.java.getDeclaredConstructor(
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The trailing null fills the marker parameter that identifies the synthetic
            // constructor.
            return localConstructor.newInstance(
                    currentDate,
                    unReadQuestionCount,
                    questionList,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MyQuestionsContent?) {
        // Null values must go through a nullSafe() wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentDate")
        longAdapter.toJson(writer, value_.currentDate)
        writer.name("unReadQuestionCount")
        intAdapter.toJson(writer, value_.unReadQuestionCount)
        writer.name("questionList")
        nullableListOfMyQuestionAdapter.toJson(writer, value_.questionList)
        writer.endObject()
    }
}
