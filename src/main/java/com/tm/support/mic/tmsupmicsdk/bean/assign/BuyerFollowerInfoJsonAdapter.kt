/*
 * Moshi adapter that converts between JSON objects and BuyerFollowerInfo, whose three fields are
 * nullable strings. fromJson reads keys in any order and records in a bit mask which ones were
 * seen. When all three were seen it uses the plain constructor, otherwise the Kotlin defaults
 * constructor; toJson names all three keys in a fixed order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BuyerFollowerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BuyerFollowerInfo>() {
    /**
     * The key order here fixes the indices selectName returns: 0 state, 1 userName, 2
     * domainUserId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state",
        "userName",
        "domainUserId"
    )

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "state")

    @Volatile
    private var constructorRef: Constructor<BuyerFollowerInfo>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("BuyerFollowerInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyerFollowerInfo {
        var localConstructor: Constructor<BuyerFollowerInfo>? = constructorRef
        reader.beginObject()
        var state: String? = null
        var userName: String? = null
        var domainUserId: String? = null
        // Starts with every bit set; each key found clears its bit (1, 2, 4), and a bit still set
        // tells the defaults constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their value, so extra fields are
            // ignored.
            when (reader.selectName(options)) {
                -1 -> reader.skipName()
                    .also { reader.skipValue() }
                0 -> {
                    state = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    domainUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
            }
        }
        reader.endObject()
        // All fields were present, so the primary constructor can be used directly
        if (mask == 0xfffffff8.toInt()) {
            return BuyerFollowerInfo(state, userName, domainUserId)
        }
        // Example: if only "userName" arrives, mask is -1 and not 2 = 0xfffffffd, so state and
        // domainUserId take their declared defaults; the trailing null fills the marker parameter.
        return if (localConstructor == null) {
            localConstructor = BuyerFollowerInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
            localConstructor
        } else {
            localConstructor
        }.newInstance(state,
            userName,
            domainUserId,
            mask,
            null)
    }

    /**
     * A null value throws here instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: BuyerFollowerInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("userName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("domainUserId")
        nullableStringAdapter.toJson(writer, value_.domainUserId)
        writer.endObject()
    }
}
