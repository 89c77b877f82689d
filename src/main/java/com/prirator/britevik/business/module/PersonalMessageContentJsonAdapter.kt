/*
 * Converts PersonalMessageContent to and from JSON. The list field and the nested-object field are
 * handed to adapters that Moshi supplies for their types. fromJson decodes each known key with its
 * matching adapter, clears that field's bit in a mask and skips unknown keys. A full mask goes to
 * the plain constructor; a partial one goes to a defaults constructor found by reflection and
 * cached on the instance. toJson writes all four fields in a fixed order.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PersonalMessageContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalMessageContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isReceive", "message",
            "firstMessage", "notDisturbStatus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "isReceive")

    /**
     * Built from a parameterized ArrayList type so that each element is decoded as
     * PersonalMessageStatus.
     */
    private val nullableArrayListOfPersonalMessageStatusAdapter: JsonAdapter<ArrayList<PersonalMessageStatus>?>
            = moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            PersonalMessageStatus::class.java), emptySet(), "message")

    /**
     * Resolved from the Moshi instance, so nested first messages go through whatever adapter it
     * holds for PersonalFirstMessage.
     */
    private val nullablePersonalFirstMessageAdapter: JsonAdapter<PersonalFirstMessage?> =
            moshi.adapter(PersonalFirstMessage::class.java, emptySet(), "firstMessage")

    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("PersonalMessageContent").append(')') }

    @Volatile
    private var constructorRef: Constructor<PersonalMessageContent>? = null

    public override fun fromJson(reader: JsonReader): PersonalMessageContent {
        var isReceive: String? = null
        var message: ArrayList<PersonalMessageStatus>? = null
        var firstMessage: PersonalFirstMessage? = null
        var notDisturbStatus: String? = null
        // Bit 0 is isReceive, bit 1 message, bit 2 firstMessage and bit 3 notDisturbStatus; a bit
        // stays set when its key is absent. If only message is present, the mask ends at -1 & ~2 =
        // 0xfffffffd.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isReceive = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    message = nullableArrayListOfPersonalMessageStatusAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    firstMessage = nullablePersonalFirstMessageAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    notDisturbStatus = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value is reached only when all four keys appeared, even if some of them carried
        // null.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PersonalMessageContent(isReceive, message, firstMessage, notDisturbStatus)
        }
        // Reflectively invoke the synthetic defaults constructor
        val constructor = this.constructorRef ?:
                PersonalMessageContent::class.java.getDeclaredConstructor(String::class.java,
                ArrayList::class.java, PersonalFirstMessage::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // A null passed in for an absent field is replaced by that field's default, which for this
        // class is also null.
        return constructor.newInstance(isReceive, message, firstMessage, notDisturbStatus, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: PersonalMessageContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isReceive")
        nullableStringAdapter.toJson(writer, value_.isReceive)

        writer.name("message")
        nullableArrayListOfPersonalMessageStatusAdapter.toJson(writer, value_.message)

        writer.name("firstMessage")
        nullablePersonalFirstMessageAdapter.toJson(writer, value_.firstMessage)

        writer.name("notDisturbStatus")
        nullableStringAdapter.toJson(writer, value_.notDisturbStatus)

        writer.endObject()
    }
}
