/*
 * Converts BehaviorRecordInquiryBetweenUs to and from a JSON object with seven keys, using Moshi.
 * fromJson reads each known key into a local through the matching boolean, string or long adapter.
 * Each key it reads also clears one bit in mask0. When all seven keys are present, the primary
 * constructor is called directly. Otherwise a reflective constructor is called with the mask, so
 * the class fills in its own defaults for the missing keys. That constructor is looked up once and
 * cached in constructorRef. toJson always writes all seven keys in a fixed order.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BehaviorRecordInquiryBetweenUsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BehaviorRecordInquiryBetweenUs>() {
    /**
     * The order here sets the index that selectName returns, so the when branches 0 to 6 and the
     * mask bits in fromJson must follow this same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attached", "inbox", "mailId",
            "receiver", "sender", "subject", "time")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "attached")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mailId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "time")

    /**
     * Volatile makes a constructor cached by one thread visible to others; two threads that race
     * may both look it up and both store it.
     */
    @Volatile
    private var constructorRef: Constructor<BehaviorRecordInquiryBetweenUs>? = null

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("BehaviorRecordInquiryBetweenUs").append(')')
    }

    override fun fromJson(reader: JsonReader): BehaviorRecordInquiryBetweenUs {
        var attached: Boolean? = false
        var inbox: Boolean? = false
        var mailId: String? = null
        var receiver: String? = null
        var sender: String? = null
        var subject: String? = null
        var time: Long? = 0L
        // All bits start set; reading key i clears bit i (attached is bit 0, time is bit 6), so a
        // set low bit marks a key absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here rather than keeping the default; only a
                    // missing key leads to a default.
                    attached = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attached", "attached", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    inbox = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inbox", "inbox", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    mailId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mailId", "mailId", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    receiver = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver", "receiver", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    sender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender", "sender", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject", "subject", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // This value has only the low seven bits clear, which means every key was read. For
        // example, if "time" is missing, bit 6 stays set, mask0 is 0xffffffc0, and the reflective
        // path below is taken.
        if (mask0 == 0xffffff80.toInt()) {
            return BehaviorRecordInquiryBetweenUs(
                    attached = attached!!,
                    inbox = inbox!!,
                    mailId = mailId!!,
                    receiver = receiver!!,
                    sender = sender!!,
                    subject = subject!!,
                    time = time!!
            )
        }
        // This lookup targets Kotlin's synthetic defaults constructor: the seven field types, then
        // an int bit mask, then a marker type. Its parameter list must match the class's
        // constructor exactly, or getDeclaredConstructor throws.
        val localConstructor: Constructor<BehaviorRecordInquiryBetweenUs> = this.constructorRef ?:
                BehaviorRecordInquiryBetweenUs::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, String::class.java, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
        // For each bit still set in mask0, the constructor ignores the local passed in (for
        // example, the initial false or null) and uses the class's declared default. The trailing
        // null fills the marker slot.
        return localConstructor.newInstance(attached, inbox, mailId, receiver, sender, subject,
                time, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: BehaviorRecordInquiryBetweenUs?) {
        // A null value is rejected here; callers that need JSON null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, even one that still holds its default, so output always has all
        // seven keys.
        writer.beginObject()
        writer.name("attached")
        booleanAdapter.toJson(writer, value_.attached)
        writer.name("inbox")
        booleanAdapter.toJson(writer, value_.inbox)
        writer.name("mailId")
        stringAdapter.toJson(writer, value_.mailId)
        writer.name("receiver")
        stringAdapter.toJson(writer, value_.receiver)
        writer.name("sender")
        stringAdapter.toJson(writer, value_.sender)
        writer.name("subject")
        stringAdapter.toJson(writer, value_.subject)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }
}
