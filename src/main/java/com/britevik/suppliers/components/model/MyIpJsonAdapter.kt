/*
 * Converts MyIp to and from JSON with Moshi's streaming reader and writer. fromJson matches each
 * key to an index through options and decodes every value with one shared nullable string adapter.
 * It records which keys appeared, then copies only those onto a fresh MyIp, so absent keys keep
 * the class defaults. toJson always writes the same five keys in a fixed order and hands each
 * value to the string adapter, null or not.
 */
package com.britevik.suppliers.components.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MyIpJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyIp>() {
    /**
     * The position of each name is the index that selectName returns, so 0 is countryName and 4 is
     * mainland. Reordering this list requires renumbering the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countryName",
        "countryKey", "countryCurrency", "chinaOrAboardAreaCode", "mainland")

    /**
     * One adapter serves all five string fields, because each of them is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "countryName")

    /**
     * 26 is the initial capacity and exactly fits "GeneratedJsonAdapter(MyIp)": 21 characters for
     * the prefix, 4 for the name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("MyIp").append(')')
    }

    override fun fromJson(reader: JsonReader): MyIp {
        var countryName: String? = null
        var countryKey: String? = null
        var countryCurrency: String? = null
        var chinaOrAboardAreaCode: String? = null
        var mainland: String? = null
        // The _set flags tell a key sent with JSON null apart from a key that is missing. With
        // {"mainland":null}, mainland_set becomes true and null is assigned. With {}, the setter
        // is never called.
        var countryName_set = false
        var countryKey_set = false
        var countryCurrency_set = false
        var chinaOrAboardAreaCode_set = false
        var mainland_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching name in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    countryName = nullableStringAdapter.fromJson(reader)
                    countryName_set = true
                }
                1 -> {
                    countryKey = nullableStringAdapter.fromJson(reader)
                    countryKey_set = true
                }
                2 -> {
                    countryCurrency = nullableStringAdapter.fromJson(reader)
                    countryCurrency_set = true
                }
                3 -> {
                    chinaOrAboardAreaCode = nullableStringAdapter.fromJson(reader)
                    chinaOrAboardAreaCode_set = true
                }
                4 -> {
                    mainland = nullableStringAdapter.fromJson(reader)
                    mainland_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value lets extra server fields pass without
                    // error, and keeps the reader lined up for the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object has been consumed, so every value
        // is applied through the property setters.
        val _result = MyIp()
        if (countryName_set) {
            _result.countryName = countryName
        }
        if (countryKey_set) {
            _result.countryKey = countryKey
        }
        if (countryCurrency_set) {
            _result.countryCurrency = countryCurrency
        }
        if (chinaOrAboardAreaCode_set) {
            _result.chinaOrAboardAreaCode = chinaOrAboardAreaCode
        }
        if (mainland_set) {
            _result.mainland = mainland
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value: MyIp?) {
        // A null top-level value is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("countryName")
        nullableStringAdapter.toJson(writer, value.countryName)
        writer.name("countryKey")
        nullableStringAdapter.toJson(writer, value.countryKey)
        writer.name("countryCurrency")
        nullableStringAdapter.toJson(writer, value.countryCurrency)
        writer.name("chinaOrAboardAreaCode")
        nullableStringAdapter.toJson(writer, value.chinaOrAboardAreaCode)
        writer.name("mainland")
        nullableStringAdapter.toJson(writer, value.mainland)
        writer.endObject()
    }
}
