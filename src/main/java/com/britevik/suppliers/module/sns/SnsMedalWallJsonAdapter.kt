/*
 * Converts SnsMedalWall to and from a JSON object whose five keys match its constructor
 * parameters. fromJson reads each known key with a shared Int adapter or a List<String> adapter
 * and clears one bit of mask per key seen. It then uses the mask to choose between the ordinary
 * constructor and the Kotlin default-argument constructor, which is found by reflection and cached
 * in constructorRef. toJson writes the same five keys in the same order and does not check which
 * are null.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsMedalWallJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SnsMedalWall>() {

    /**
     * The cached constructor is found once. Volatile publishes it to other threads, and a race
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SnsMedalWall>? = null

    /**
     * Indexes 0 to 4 from selectName map to bits 0x1, 0x2, 0x4, 0x8 and 0x10 of mask in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("achieveCount", "medalList", "nextLevelCount",
            "shareCount", "shareLevel")

    /**
     * Uses the boxed Integer type so a JSON null can be read. It is reused for all four count
     * fields.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "achieveCount")

    /**
     * Built from the parameterized type List<String>, so elements are read as strings.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "medalList")

    /**
     * Capacity 34 is the length of GeneratedJsonAdapter(SnsMedalWall): 21 plus 12 plus 1.
     */
    override fun toString(): String = StringBuilder(34).append("GeneratedJsonAdapter(").append("SnsMedalWall").append(
            ')').toString()

    override fun fromJson(reader: JsonReader): SnsMedalWall {
        var achieveCount: Int? = null
        var medalList: List<String>? = null
        var nextLevelCount: Int? = null
        var shareCount: Int? = null
        var shareLevel: Int? = null
        // Constructor parameters whose bit is still set keep their default value
        var mask = -1
        reader.beginObject()
        // A repeated key overwrites the earlier value, and its bit is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null still clears the bit and yields null, the same as SnsMedalWall's
                    // default.
                    achieveCount = intAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    medalList = listOfStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    nextLevelCount = intAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    shareCount = intAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    shareLevel = intAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // An unknown key is dropped with its whole value, which may be nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x1F cleared is -32, so this branch runs only when all five keys were
        // present.
        if (mask == -32) {
            return SnsMedalWall(
                    achieveCount = achieveCount,
                    medalList = medalList,
                    nextLevelCount = nextLevelCount,
                    shareCount = shareCount,
                    shareLevel = shareLevel
            )
        }
        // This path is reached when any key is missing. For example, if only achieveCount and
        // shareLevel are present, mask is -1 and not 0x1 and not 0x10, which is -18. Bits 0x2, 0x4
        // and 0x8 stay set, so medalList, nextLevelCount and shareCount take their defaults.
        val localConstructor: Constructor<SnsMedalWall> = this.constructorRef
                ?: SnsMedalWall::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The arguments must follow the parameter types listed above: the five fields, then the
        // mask, then null for the marker.
        return localConstructor.newInstance(
                achieveCount,
                medalList,
                nextLevelCount,
                shareCount,
                shareLevel,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SnsMedalWall?) {
        // A null top-level value is rejected, while null fields are written through their
        // adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("achieveCount")
        intAdapter.toJson(writer, value_.achieveCount)
        writer.name("medalList")
        listOfStringAdapter.toJson(writer, value_.medalList)
        writer.name("nextLevelCount")
        intAdapter.toJson(writer, value_.nextLevelCount)
        writer.name("shareCount")
        intAdapter.toJson(writer, value_.shareCount)
        writer.name("shareLevel")
        intAdapter.toJson(writer, value_.shareLevel)
        writer.endObject()
    }
}
