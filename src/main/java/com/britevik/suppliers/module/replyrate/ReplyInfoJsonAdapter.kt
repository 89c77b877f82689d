/*
 * Reads and writes ReplyInfo as a JSON object with eight keys using Moshi. fromJson fills local
 * variables key by key and clears one mask bit for each key it meets. When all eight keys are
 * present it calls the primary constructor. Otherwise it calls Kotlin's defaults constructor with
 * the mask, so missing properties keep their declared defaults. That constructor is found by
 * reflection once and cached, and toJson writes all eight keys.
 */
package com.britevik.suppliers.module.replyrate

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReplyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ReplyInfo>() {

    /**
     * The cached defaults constructor is volatile so that a lookup stored by one thread is visible
     * to others.
     */
    @Volatile private var constructorRef: Constructor<ReplyInfo>? = null

    /**
     * The order of these names gives the indices selectName returns, and bit n of the mask belongs
     * to name n. Keep both aligned with the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "rate",
            "duration", "rateCompany", "industryRate", "durationCompany", "industryDuration", "domainUserId")

    /**
     * One adapter is shared by all five String properties.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "date")

    /**
     * Boxed Float, matching the Float? properties and the Float::class.javaObjectType parameters
     * of the reflected constructor.
     */
    private val nullableFloatAdapter = moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "rate")

    override fun fromJson(reader: JsonReader): ReplyInfo {
        var date: String? = null
        var rate: Float? = null
        var duration: String? = null
        var rateCompany: Float? = null
        var industryRate: Float? = null
        var durationCompany: String? = null
        var industryDuration: String? = null
        var domainUserId: String? = null

        // -1 has every bit set, and each key read clears its own bit; for example, rate clears bit
        // 1 with 0xfffffffd. A key sent as JSON null still counts as present and replaces the
        // default with null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // date
                    date = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> { // rate
                    rate = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> { // duration
                    duration = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> { // rateCompany
                    rateCompany = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> { // industryRate
                    industryRate = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> { // durationCompany
                    durationCompany = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> { // industryDuration
                    industryDuration = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> { // domainUserId
                    domainUserId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> { // Unknown name, skip.
                    // Both the name and the value are skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 are all cleared, so each of the eight keys appeared; a
        // repeated key just overwrites its variable.
        if (mask == 0xffffff00.toInt()) {
            // All fields were present, so the primary constructor can be used
            return ReplyInfo(
                date = date,
                rate = rate,
                duration = duration,
                rateCompany = rateCompany,
                industryRate = industryRate,
                durationCompany = durationCompany,
                industryDuration = industryDuration,
                domainUserId = domainUserId
            )
        } else {
            // Some fields were missing: use the cached defaults constructor, which takes the mask
            var localConstructor: Constructor<ReplyInfo>? = this.constructorRef

            if (localConstructor == null) {
                // The parameters are the eight properties in order, then the Int mask, then the
                // marker type Kotlin adds to defaults constructors.
                localConstructor = ReplyInfo::class.java.getDeclaredConstructor(String::class.java,
                    Float::class.javaObjectType, String::class.java, Float::class.javaObjectType, Float::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }

            // Bits still set in the mask mark the arguments to replace with defaults; the trailing
            // null fills the marker slot.
            return localConstructor.newInstance(date, rate, duration, rateCompany, industryRate, durationCompany,
                    industryDuration, domainUserId, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ReplyInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All eight keys are written in options order, and null properties are passed to the
        // adapters as null.
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)

        writer.name("rate")
        nullableFloatAdapter.toJson(writer, value.rate)

        writer.name("duration")
        nullableStringAdapter.toJson(writer, value.duration)

        writer.name("rateCompany")
        nullableFloatAdapter.toJson(writer, value.rateCompany)

        writer.name("industryRate")
        nullableFloatAdapter.toJson(writer, value.industryRate)

        writer.name("durationCompany")
        nullableStringAdapter.toJson(writer, value.durationCompany)

        writer.name("industryDuration")
        nullableStringAdapter.toJson(writer, value.industryDuration)

        writer.name("domainUserId")
        nullableStringAdapter.toJson(writer, value.domainUserId)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ReplyInfo" + ")"
    }
}
