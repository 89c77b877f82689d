/*
 * Converts SearchMessage to and from a JSON object for Moshi. fromJson matches each key by index
 * against the option list, reads its value with the shared nullable-string or long adapter, and
 * clears one mask bit for every key it sees. The mask then chooses between the primary constructor
 * and the Kotlin default-argument constructor. toJson writes all five fields in a fixed order.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchMessage>() {

    /**
     * The order of these keys sets the indexes that selectName returns, so it must match the when
     * branches 0 to 4 and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "msg",
        "svrMsgId",
        "timestamp",
        "fromUserId",
        "toUserId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestamp")

    /**
     * The default-argument constructor is looked up once and then cached. Volatile lets other
     * threads see the cached reference, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SearchMessage>? = null

    override fun toString(): String =
        buildString(35) { append("GeneratedJsonAdapter(").append("SearchMessage").append(')') }

    override fun fromJson(reader: JsonReader): SearchMessage {
        var msg: String? = null
        var svrMsgId: String? = null
        var timestamp: Long = 0L
        var fromUserId: String? = null
        var toUserId: String? = null

        // bits still set mark parameters that keep their default value
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b00001.inv()
                }

                1 -> {
                    svrMsgId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b00010.inv()
                }

                2 -> {
                    // A JSON null for timestamp throws because the property is a non-null Long,
                    // while a missing key keeps 0.
                    timestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask = mask and 0b00100.inv()
                }

                3 -> {
                    fromUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b01000.inv()
                }

                4 -> {
                    toUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b10000.inv()
                }
            }
        }
        reader.endObject()

        // Only when all five keys were read are the low five bits all clear. For example, with
        // only msg and timestamp present, bits 0 and 2 are cleared and bits 1, 3 and 4 stay set.
        // The result is not equal, so the defaults path fills svrMsgId, fromUserId and toUserId.
        return if (mask == 0b11111.inv()) {
            SearchMessage(
                msg = msg,
                svrMsgId = svrMsgId,
                timestamp = timestamp,
                fromUserId = fromUserId,
                toUserId = toUserId
            )
        } else {
            // The parameter list must match the constructor Kotlin adds for default arguments: the
            // five values, an Int bit mask, then a marker type.
            val ctor = constructorRef ?: SearchMessage::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // The mask tells that constructor which arguments to replace with defaults, and the
            // marker slot is passed as null.
            ctor.newInstance(
                msg,
                svrMsgId,
                timestamp,
                fromUserId,
                toUserId,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchMessage?) {
        // Writing a null message is rejected here; callers that need null output must use the
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("svrMsgId")
        nullableStringAdapter.toJson(writer, value_.svrMsgId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("fromUserId")
        nullableStringAdapter.toJson(writer, value_.fromUserId)
        writer.name("toUserId")
        nullableStringAdapter.toJson(writer, value_.toUserId)
        writer.endObject()
    }
}
