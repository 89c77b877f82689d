/*
 * Moshi adapter for City. Both properties are non-null strings, so an explicit JSON null for
 * either one fails parsing. A missing key instead falls back to the constructor default through a
 * bit mask. The mask decides between the plain constructor and a cached reflective
 * default-arguments constructor. toJson always writes both keys.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityJsonAdapter(moshi: Moshi) : JsonAdapter<City>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "cityKey")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")
    @Volatile
    private var constructorRef: Constructor<City>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("City").append(')')
    }

    override fun fromJson(reader: JsonReader): City {
        var name: String? = null
        var cityKey: String? = null
        // Bit 0 tracks name and bit 1 tracks cityKey; each bit is cleared when its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A null value throws a JsonDataException naming the property and the reader
                    // path, instead of storing null.
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    cityKey = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityKey", "cityKey", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if both keys are read, -1 becomes 0xfffffffe and then 0xfffffffc, and the plain
        // constructor is used. If only name is read, the mask is 0xfffffffe, so bit 1 stays set.
        // The synthetic constructor then ignores the null cityKey it is given and uses "" instead.
        return if (mask == 0xfffffffc.toInt()) {
            City(
                    name = name!!,
                    cityKey = cityKey!!
            )
        } else {
            val localContructorRef: Constructor<City>? = this.constructorRef
            val result: City = if (localContructorRef == null) {
                // Lookup of (String, String, int mask, marker), done once and cached in
                // constructorRef; the marker is passed as null.
                this.constructorRef = City::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef!!.newInstance(name, cityKey, mask, null)!!
            } else {
                localContructorRef.newInstance(name, cityKey, mask, null)!!
            }
            result
        }
    }

    /**
     * Null values are refused here as they are in the other adapters.
     */
    override fun toJson(writer: JsonWriter, value_: City?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("cityKey")
        this.stringAdapter.toJson(writer, value_.cityKey)
        writer.endObject()
    }
}
