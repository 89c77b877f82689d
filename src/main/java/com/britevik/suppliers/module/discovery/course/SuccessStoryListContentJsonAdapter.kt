/*
 * Converts between JSON objects and SuccessStoryListContent for Moshi. The three list fields go
 * through list adapters that accept JSON null, while the two counts use an Int adapter that
 * rejects it. fromJson records which keys arrived in a bit mask. If all five arrived, it calls the
 * constructor directly; otherwise it calls the cached default-arguments constructor so the missing
 * fields take the class's declared defaults. toJson writes the five keys in the options order.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuccessStoryListContentJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessStoryListContent>() {
    private val options: JsonReader.Options
    private val nullableListOfIndustryAdapter: JsonAdapter<MutableList<Industry>?>
    private val nullableListOfProvinceAdapter: JsonAdapter<MutableList<Province>?>
    private val nullableListOfSuccessStoryAdapter: JsonAdapter<MutableList<SuccessStory>?>
    private val intAdapter: JsonAdapter<Int>
    /**
     * Looked up on the first read that lacks a key, then reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<SuccessStoryListContent>? = null
    override fun toString(): String {
        val STRINGBUILDER = java.lang.StringBuilder(45)
        STRINGBUILDER.append("GeneratedJsonAdapter(").append("SuccessStoryListContent").append(')')
        return STRINGBUILDER.toString()
    }

    override fun fromJson(reader: JsonReader): SuccessStoryListContent {
        // Start at 0 and change only when their keys appear; when a key is missing, the value
        // passed does not matter, because its mask bit makes the constructor use the declared
        // default.
        var pageTotal: Int = 0
        var total: Int = 0
        reader.beginObject()
        var catList_0: MutableList<Industry>? = null
        var provList_1: MutableList<Province>? = null
        var list_2: MutableList<SuccessStory>? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here is kept as null, unlike a missing key: the bit is cleared,
                    // so the default empty list is not applied.
                    catList_0 = nullableListOfIndustryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    provList_1 = nullableListOfProvinceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    list_2 = nullableListOfSuccessStoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // pageTotal and total must be numbers; a JSON null throws with the field name
                    // in the message.
                    val nonNullValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageTotal", "pageTotal", reader)
                    pageTotal = nonNullValue

                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    val nonNullValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
                    total = nonNullValue

                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -1 with its five low bits cleared is -32, meaning every key was present.
        if (mask0 == -32) {
            return SuccessStoryListContent(
                catList_0,
                provList_1, list_2, pageTotal, total
            )
        } else {
            var constructorLocal = constructorRef
            if (constructorLocal == null) {
                // Signature of the default-arguments constructor: three Lists, two Ints, the Int
                // mask and the marker parameter.
                constructorLocal = SuccessStoryListContent::class.java.getDeclaredConstructor(*arrayOf(
                    java.util.List::class.java, java.util.List::class.java, java.util.List::class.java,
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                ))
                constructorRef = constructorLocal
            }
            // Example: JSON with only list and total clears bits 2 and 4, so the mask is -1 - 4 -
            // 16 = -21. catList and provList then become empty mutable lists and pageTotal becomes
            // 0. Slot 6, the marker, is null.
            return constructorLocal!!.newInstance(*(Array<Any?>(7) {
                when(it){
                    0 -> catList_0
                    1 ->  provList_1
                    2 ->  list_2
                    3 ->  pageTotal
                    4 ->  total
                    5 ->  mask0
                    else -> null
                }
            }))
        }
    }

    /**
     * Throws on a null container; null lists inside it are handed on to their list adapters.
     */
    override fun toJson(writer: JsonWriter, value_: SuccessStoryListContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("catList")
        this.nullableListOfIndustryAdapter.toJson(writer, value_.catList)
        writer.name("provList")
        this.nullableListOfProvinceAdapter.toJson(writer, value_.provList)
        writer.name("list")
        this.nullableListOfSuccessStoryAdapter.toJson(writer, value_.list)
        writer.name("pageTotal")
        this.intAdapter.toJson(writer, Integer.valueOf(value_.pageTotal))
        writer.name("total")
        this.intAdapter.toJson(writer, Integer.valueOf(value_.total))
        writer.endObject()
    }

    init {
        val options = JsonReader.Options.of(
            "catList", "provList", "list",
            "pageTotal", "total"
        )
        this.options = options
        // Parameterized List types let Moshi resolve the element adapters for Industry, Province
        // and SuccessStory.
        val nullableListOfIndustryAdapter = moshi.adapter<MutableList<Industry>?>(
            Types.newParameterizedType(
                java.util.List::class.java,
                Industry::class.java
            ), emptySet(), "catList"
        )
        this.nullableListOfIndustryAdapter = nullableListOfIndustryAdapter
        val nullableListOfProvinceAdapter = moshi.adapter<MutableList<Province>?>(
            Types.newParameterizedType(
                java.util.List::class.java,
                Province::class.java
            ), emptySet(), "provList"
        )
        this.nullableListOfProvinceAdapter = nullableListOfProvinceAdapter
        val nullableListOfSuccessStoryAdapter = moshi.adapter<MutableList<SuccessStory>?>(
            Types.newParameterizedType(
                java.util.List::class.java,
                SuccessStory::class.java
            ),
            emptySet(),
            "list"
        )
        this.nullableListOfSuccessStoryAdapter = nullableListOfSuccessStoryAdapter
        // Shared by pageTotal and total.
        val intAdapter = moshi.adapter<Int>(Int::class.java,
            emptySet(), "pageTotal")
        this.intAdapter = intAdapter
    }
}
