/*
 * Converts between JSON objects and SuccessStory values for Moshi: one addTime number and six
 * strings. The init block builds the key table and the two value adapters once. fromJson walks the
 * object, matches each key against that table and tracks which fields arrived in a bit mask, then
 * calls either the plain constructor or a cached reflective one. toJson writes all seven keys in a
 * fixed order. After construction, the cached constructor is the only state that changes.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuccessStoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<SuccessStory>() {
    /**
     * Key names in the order fromJson's case numbers expect; selectName returns the position of
     * the matching name, or -1 for anything else.
     */
    private val options: JsonReader.Options
    private val longAdapter: JsonAdapter<Long>
    private val stringAdapter: JsonAdapter<String>
    /**
     * Set on the first fromJson call that lacks a key, then reused; volatile so a reference stored
     * by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<SuccessStory>? = null
    override fun toString(): String {
        val STRINGBUILDER = java.lang.StringBuilder(34)
        STRINGBUILDER.append("GeneratedJsonAdapter(").append("SuccessStory").append(')')
        return STRINGBUILDER.toString()
    }

    override fun fromJson(reader: JsonReader): SuccessStory {
        // Holders for each field: addTime starts at 0 and the strings at null, and each is
        // overwritten only when its key appears.
        var addTime_0: Long = 0
        var catName_1: String? = null
        var detailUrl_2: String? = null
        var picUrl_3: String? = null
        var title_4: String? = null
        var province_5: String? = null
        var intro_6: String? = null
        // Mask of fields still missing: it starts with every bit set and each case clears its own
        // bit, bit 0 for addTime up to bit 6 for intro.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values, nested objects included, are skipped rather
                    // than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any field throws at once instead of being stored; a key seen
                    // twice simply overwrites the earlier value.
                    addTime_0 = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "addTime", "addTime",
                            reader
                        )
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    catName_1 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "catName", "catName",
                            reader
                        )
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    detailUrl_2 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "detailUrl", "detailUrl",
                            reader
                        )
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    picUrl_3 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "picUrl", "picUrl",
                            reader
                        )
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    title_4 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    province_5 = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "province", "province",
                        reader
                    )
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    intro_6 = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "intro", "intro",
                        reader
                    )
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // With all seven low bits cleared, -1 becomes -128, so every field came from the JSON and
        // the plain constructor applies; the !! checks hold because each string was set non-null.
        if (mask0 == -128) {
            return SuccessStory(
                addTime_0, catName_1!!, detailUrl_2!!, picUrl_3!!,
                title_4!!, province_5!!, intro_6!!
            )
        } else {
            var constructorLocal = constructorRef
            if (constructorLocal == null) {
                // Looks up the Kotlin default-arguments constructor: the seven field types, then
                // an Int mask and a marker parameter.
                constructorLocal =
                    SuccessStory::class.java.getDeclaredConstructor(
                        *arrayOf(
                            java.lang.Long.TYPE,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                    )
                constructorRef = constructorLocal
            }
            // Bits still set in the mask mark parameters that take their declared defaults. For
            // example, JSON without intro leaves -1 with bits 0 to 5 cleared, which is -64, so
            // only intro is defaulted. Slot 8 is the marker and is passed as null.
            return constructorLocal!!.newInstance(
                *(Array<Any?>(9) {
                    when (it) {
                        0 -> addTime_0
                        1 -> catName_1
                        2 -> detailUrl_2
                        3 -> picUrl_3
                        4 -> title_4
                        5 -> province_5
                        6 -> intro_6
                        7 -> mask0
                        else -> null
                    }
                })
            )
        }
    }

    /**
     * Rejects a null value; callers that may pass null need the nullSafe wrapper named in the
     * message.
     */
    override fun toJson(writer: JsonWriter, value_: SuccessStory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every field each time, using the same names as the options table, so the output
        // reads back through fromJson.
        writer.beginObject()
        writer.name("addTime")
        this.longAdapter.toJson(writer, value_.addTime)
        writer.name("catName")
        this.stringAdapter.toJson(writer, value_.catName)
        writer.name("detailUrl")
        this.stringAdapter.toJson(writer, value_.detailUrl)
        writer.name("picUrl")
        this.stringAdapter.toJson(writer, value_.picUrl)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("province")
        this.stringAdapter.toJson(writer, value_.province)
        writer.name("intro")
        this.stringAdapter.toJson(writer, value_.intro)
        writer.endObject()
    }

    init {
        val options = JsonReader.Options.of(
            "addTime", "catName", "detailUrl", "picUrl", "title", "province", "intro"
        )
        this.options = options
        val longAdapter = moshi.adapter<Long>(Long::class.java,
            emptySet(), "addTime")
        this.longAdapter = longAdapter
        // One String adapter serves all six string fields, since none carries qualifier
        // annotations (the empty set).
        val stringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "catName")
        this.stringAdapter = stringAdapter
    }
}
