/*
 * Converts ServiceOrderInfo to and from a JSON object whose seven keys match the constructor
 * parameters, all read and written as nullable strings through one shared delegate. fromJson
 * collects the values into locals and a bitmask of which keys appeared. When all seven appeared it
 * calls the primary constructor directly. Otherwise it uses, by reflection, the Kotlin constructor
 * that also takes the mask and a marker, so each parameter whose bit is still set gets its
 * declared default. That constructor is looked up once and cached in constructorRef; toJson names
 * all seven properties in a fixed order.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ServiceOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceOrderInfo>() {
    /**
     * selectName returns this list's index, 0 to 6, and each index decides which mask bit its
     * branch clears: index i clears bit 1 shl i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serviceName", "photographContactName",
            "photographAddress", "photographTime", "myContactName", "photographContactMobile",
            "myContactMobile")

    /**
     * One String delegate serves all seven keys, even though only the first property name is
     * passed to the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "serviceName")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; if two threads
     * miss the cache at once, both look up the same constructor and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<ServiceOrderInfo>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ServiceOrderInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ServiceOrderInfo {
        var serviceName: String? = null
        var photographContactName: String? = null
        var photographAddress: String? = null
        var photographTime: String? = null
        var myContactName: String? = null
        var photographContactMobile: String? = null
        var myContactMobile: String? = null
        // A cleared bit marks a field that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    serviceName = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0; the six branches below clear bits 1 to 6 (2, 4, 8, 0x10, 0x20,
                    // 0x40) the same way.
                    mask = mask and 1.inv()
                }
                1 -> {
                    photographContactName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    photographAddress = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    photographTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    myContactName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    photographContactMobile = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    myContactMobile = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                -1 -> {
                    // An unmatched name is not consumed by selectName, so both the name and its
                    // full value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with its low seven bits cleared, meaning every key was seen. Example: if only
        // "serviceName" and "photographTime" arrive, the mask is -1 and ~1 and ~8 = -10, so the
        // reflective path below runs.
        if (mask == -128) {
            return ServiceOrderInfo(
                    serviceName,
                    photographContactName,
                    photographAddress,
                    photographTime,
                    myContactName,
                    photographContactMobile,
                    myContactMobile
            )
        }
        // Some fields are missing: use the defaults constructor with the mask
        val localConstructor: Constructor<ServiceOrderInfo> = this.constructorRef
                ?: ServiceOrderInfo::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The mask's set bits mark absent keys, whose defaults the constructor substitutes, and
        // the trailing null fills the marker parameter. Since every default in ServiceOrderInfo is
        // null, the object matches what the direct call would build.
        return localConstructor.newInstance(
                serviceName,
                photographContactName,
                photographAddress,
                photographTime,
                myContactName,
                photographContactMobile,
                myContactMobile,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServiceOrderInfo?) {
        // Null input is rejected; a nullSafe wrapper is needed to write nullable values.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        // A key read as JSON null and a key that was absent both come back as null here, so a
        // round trip cannot tell them apart.
        writer.name("serviceName")
        nullableStringAdapter.toJson(writer, value_.serviceName)
        writer.name("photographContactName")
        nullableStringAdapter.toJson(writer, value_.photographContactName)
        writer.name("photographAddress")
        nullableStringAdapter.toJson(writer, value_.photographAddress)
        writer.name("photographTime")
        nullableStringAdapter.toJson(writer, value_.photographTime)
        writer.name("myContactName")
        nullableStringAdapter.toJson(writer, value_.myContactName)
        writer.name("photographContactMobile")
        nullableStringAdapter.toJson(writer, value_.photographContactMobile)
        writer.name("myContactMobile")
        nullableStringAdapter.toJson(writer, value_.myContactMobile)
        writer.endObject()
    }
}
