/*
 * Converts ProfileUserInfo to and from a JSON object with four named fields. fromJson matches
 * names against a prebuilt option table and hands each value to a shared nullable String or
 * Boolean adapter taken from the Moshi instance. It clears one bit of a mask for each field it
 * sees. The mask then decides between the plain constructor and a default-argument constructor,
 * which is found by reflection once and cached. toJson writes all four fields in a fixed order,
 * nulls included.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileUserInfo>() {
    /**
     * The indices here match the when branches in fromJson, so reordering these names changes
     * which field each value is stored in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("referStar", "ratedStar",
        "advancedLevel", "reportsCnt")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "referStar")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "advancedLevel")

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; concurrent first
     * calls may each repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileUserInfo>? = null

    override fun toString(): String = buildString(37) {        append("GeneratedJsonAdapter(").append("ProfileUserInfo").append(')')
      }

    override fun fromJson(reader: JsonReader): ProfileUserInfo {
        var referStar: String? = null
        var ratedStar: String? = null
        var advancedLevel: Boolean? = null
        var reportsCnt: String? = null
        // Starts with every bit set, and bit i is cleared when field i appears; for example,
        // reading only referStar and advancedLevel leaves 0xfffffffa.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
          -1 -> {            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            referStar = nullableStringAdapter.fromJson(reader)
            mask = mask and (1.inv())
          }
          1 -> {
            ratedStar = nullableStringAdapter.fromJson(reader)
            mask = mask and (2.inv())
          }
          2 -> {
            advancedLevel = nullableBooleanAdapter.fromJson(reader)
            mask = mask and (4.inv())
          }
          3 -> {
            reportsCnt = nullableStringAdapter.fromJson(reader)
            mask = mask and (8.inv())
          }
        }
        }
        reader.endObject()
        // When all four low bits are cleared, every field was present and the primary constructor
        // can run without defaults.
        return if (mask == 0xfffffff0.toInt()) {
            ProfileUserInfo(
                referStar,
                ratedStar,
                advancedLevel,
                reportsCnt
              )
        } else {
            // This constructor takes the fields, the mask and a marker, and any mask bit still set
            // makes that parameter take its declared default.
            val localConstructor: Constructor<ProfileUserInfo> = this.constructorRef ?: ProfileUserInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(referStar, ratedStar, advancedLevel, reportsCnt, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProfileUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("referStar")
        nullableStringAdapter.toJson(writer, value_.referStar)
        writer.name("ratedStar")
        nullableStringAdapter.toJson(writer, value_.ratedStar)
        writer.name("advancedLevel")
        nullableBooleanAdapter.toJson(writer, value_.advancedLevel)
        writer.name("reportsCnt")
        nullableStringAdapter.toJson(writer, value_.reportsCnt)
        writer.endObject()
      }
}
