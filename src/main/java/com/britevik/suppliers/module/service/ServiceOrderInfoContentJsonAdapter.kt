/*
 * Converts ServiceOrderInfoContent to and from a JSON object with the keys "orderInfo" and
 * "serviceBookletUrl". fromJson reads each known key through a delegate adapter resolved from the
 * Moshi instance and skips any other key. It assigns a property only when its key was present, so
 * absent keys keep the values set by the no-argument constructor. toJson names both properties
 * every time, and a null nested order goes to the same delegate used for reading.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServiceOrderInfoContentJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceOrderInfoContent>() {
    /**
     * The index order here must match the when branches in fromJson: selectName gives 0 for
     * "orderInfo", 1 for "serviceBookletUrl" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderInfo", "serviceBookletUrl")

    private val nullableServiceOrderInfoAdapter: JsonAdapter<ServiceOrderInfo?> =
            moshi.adapter(ServiceOrderInfo::class.java, emptySet(), "orderInfo")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "serviceBookletUrl")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ServiceOrderInfoContent").append(')')
    }

    override fun fromJson(reader: JsonReader): ServiceOrderInfoContent {
        var orderInfo: ServiceOrderInfo? = null
        // These flags tell a missing key apart from a key sent as JSON null; only keys that were
        // present overwrite the defaults of the new instance.
        var isOrderInfoSet = false
        var serviceBookletUrl: String? = null
        var isServiceBookletUrlSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key repeats, each read overwrites the local, so the last value wins.
                    orderInfo = nullableServiceOrderInfoAdapter.fromJson(reader)
                    isOrderInfoSet = true
                }
                1 -> {
                    serviceBookletUrl = nullableStringAdapter.fromJson(reader)
                    isServiceBookletUrlSet = true
                }
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // whole value (nested objects included) must be skipped before the next
                    // hasNext call.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ServiceOrderInfoContent()
        if (isOrderInfoSet) {
            result.orderInfo = orderInfo
        }
        if (isServiceBookletUrlSet) {
            result.serviceBookletUrl = serviceBookletUrl
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ServiceOrderInfoContent?) {
        // A null value is rejected here, so callers writing nullable content must use a nullSafe
        // wrapper.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("orderInfo")
        nullableServiceOrderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.name("serviceBookletUrl")
        nullableStringAdapter.toJson(writer, value_.serviceBookletUrl)
        writer.endObject()
    }
}
