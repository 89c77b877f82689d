/*
 * Reads and writes ArchiveDetailContent as a JSON object with six known keys: customerTags as a
 * list of strings, and five strings that must not be null. fromJson matches each key against the
 * shared options table, decodes it with one of the two child adapters and clears that key's bit in
 * mask0. If every bit is cleared at the end, the direct constructor is used. If any key was
 * absent, a reflective constructor that fills in defaults is used instead; it is looked up once
 * and cached in constructorRef. toJson writes the same six keys in the same order.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArchiveDetailContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveDetailContent>() {

    /**
     * The index of each name here decides which when branch in fromJson runs and which bit it
     * clears: index n clears bit n. Reordering the names without moving the masks would apply
     * defaults to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "customerTags",
        "mxCustomerId",
        "customerGroup",
        "customerLevel",
        "customerStage",
        "customerState"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "customerTags")

    /**
     * One String adapter serves all five string properties, and the calling branches turn a JSON
     * null from it into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "mxCustomerId")

    @Volatile
    private var constructorRef: Constructor<ArchiveDetailContent>? = null

    /**
     * Capacity 42 is the exact output length: 21 characters for the prefix, 20 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ArchiveDetailContent").append(')') }

    override fun fromJson(reader: JsonReader): ArchiveDetailContent {
        var customerTags: List<String>? = null
        var mxCustomerId: String? = null
        var customerGroup: String? = null
        var customerLevel: String? = null
        var customerStage: String? = null
        var customerState: String? = null
        // Each bit still set marks a property absent from the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and still clears bit 0. So an explicit null
                    // gives null, while an absent key gives the class's default.
                    customerTags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Unlike customerTags, a null value fails at once with a JsonDataException
                    // that names the property and the reader's path.
                    mxCustomerId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mxCustomerId", "mxCustomerId", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    customerGroup = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("customerGroup", "customerGroup", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    customerLevel = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("customerLevel", "customerLevel", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    customerStage = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("customerStage", "customerStage", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    customerState = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("customerState", "customerState", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                else -> {
                    // selectName returns -1 for unlisted names without consuming them, so the name
                    // and then its whole value are skipped to keep the reader lined up on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits leaves exactly 0xffffffc0, which means every key was present.
        // For example, a body missing only customerTags ends with 0xffffffc1, so bit 0 stays set
        // and the reflective path runs.
        if (mask0 == 0xffffffc0.toInt()) {
            // The casts hold because each string key clears its bit only after a non-null read.
            return ArchiveDetailContent(
                customerTags = customerTags,
                mxCustomerId = mxCustomerId as String,
                customerGroup = customerGroup as String,
                customerLevel = customerLevel as String,
                customerStage = customerStage as String,
                customerState = customerState as String
            )
        }
        // Missing properties are filled with their defaults by the synthetic constructor
        val localConstructor: Constructor<ArchiveDetailContent> = this.constructorRef
            ?: ArchiveDetailContent::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The constructor receives the raw mask, whose set bits mark the parameters to replace
        // with defaults, and null for the trailing marker parameter.
        return localConstructor.newInstance(
            customerTags,
            mxCustomerId,
            customerGroup,
            customerLevel,
            customerStage,
            customerState,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ArchiveDetailContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including a null customerTags; whether that null pair reaches the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("customerTags")
        nullableListOfStringAdapter.toJson(writer, value.customerTags)
        writer.name("mxCustomerId")
        stringAdapter.toJson(writer, value.mxCustomerId)
        writer.name("customerGroup")
        stringAdapter.toJson(writer, value.customerGroup)
        writer.name("customerLevel")
        stringAdapter.toJson(writer, value.customerLevel)
        writer.name("customerStage")
        stringAdapter.toJson(writer, value.customerStage)
        writer.name("customerState")
        stringAdapter.toJson(writer, value.customerState)
        writer.endObject()
    }
}
