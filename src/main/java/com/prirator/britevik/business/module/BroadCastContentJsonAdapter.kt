/*
 * Converts between JSON objects and BroadCastContent for Moshi. fromJson takes the object's names
 * in whatever order they arrive and matches them against a prebuilt options table. It clears one
 * mask bit for each of the twelve properties it sees. If all twelve appeared it calls the primary
 * constructor; otherwise it invokes the Kotlin defaults constructor with that mask, looking it up
 * on first use and caching it. Both directions share the two delegate adapters taken from Moshi at
 * construction.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [BroadCastContent].
 */
class BroadCastContentJsonAdapter(moshi: Moshi) : JsonAdapter<BroadCastContent>() {
  /**
   * Each name's position is the index selectName returns and must match the branches in fromJson
   * (0 is "sender", 11 is "msgPicUrls"); adding or reordering a name requires the same change
   * there and in the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "sendTime", "subject",
      "messageId", "messageParameter", "messageLink", "planId", "messageLink_1", "readState",
      "summaryInfo", "specialPicUrl", "msgPicUrls")

  /**
   * One delegate shared by all eleven String properties, even though it is created with the
   * "sender" name.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "sender")

  /**
   * Built from a parameterized type so Moshi knows the element type and supplies a List<String>
   * adapter.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "msgPicUrls")

  @Volatile
  private var constructorRef: Constructor<BroadCastContent>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BroadCastContent").append(')')
    }

  override fun fromJson(reader: JsonReader): BroadCastContent {
    var sender: String? = null
    var sendTime: String? = null
    var subject: String? = null
    var messageId: String? = null
    var messageParameter: String? = null
    var messageLink: String? = null
    var planId: String? = null
    var messageLink_1: String? = null
    var readState: String? = null
    var summaryInfo: String? = null
    var specialPicUrl: String? = null
    var msgPicUrls: List<String>? = null
    // A cleared bit marks a property that was present in the JSON.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate names simply overwrite the earlier value and clear the same bit again.
      when (reader.selectName(options)) {
        0 -> {
          sender = nullableStringAdapter.fromJson(reader)
          // Example: mask starts as -1 (all 32 bits set); clearing 0x1 after sender gives -2. The
          // bit records presence, not a non-null value.
          mask = mask and 0x1.inv()
        }
        1 -> {
          sendTime = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          subject = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          messageId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          messageParameter = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          messageLink = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          planId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          messageLink_1 = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          readState = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> {
          summaryInfo = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          specialPicUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          msgPicUrls = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value as the next token, so both calls are needed to
          // move past the pair.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4096 is -1 with its low twelve bits cleared, so this holds only when every property's bit
    // was cleared. If msgPicUrls was absent, bit 0x800 stays set, mask is -2048, and the defaults
    // constructor path runs instead.
    if (mask == -4096) {
      // All properties were present.
      return BroadCastContent(
          sender = sender,
          sendTime = sendTime,
          subject = subject,
          messageId = messageId,
          messageParameter = messageParameter,
          messageLink = messageLink,
          planId = planId,
          messageLink_1 = messageLink_1,
          readState = readState,
          summaryInfo = summaryInfo,
          specialPicUrl = specialPicUrl,
          msgPicUrls = msgPicUrls
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<BroadCastContent> = this.constructorRef
        ?: BroadCastContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The defaults constructor uses the default for each parameter whose mask bit is still set;
    // every default here is null, so a missing property ends up null either way. The trailing null
    // fills the marker parameter.
    return localConstructor.newInstance(
        sender,
        sendTime,
        subject,
        messageId,
        messageParameter,
        messageLink,
        planId,
        messageLink_1,
        readState,
        summaryInfo,
        specialPicUrl,
        msgPicUrls,
        mask,
        null
    )
  }

  /**
   * A null value is rejected instead of written as JSON null; wrapping this adapter with
   * nullSafe() handles null before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value_: BroadCastContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether a name with a null value appears in the output depends on the writer's
    // serializeNulls setting, not on this adapter.
    writer.name("sender")
    nullableStringAdapter.toJson(writer, value_.sender)
    writer.name("sendTime")
    nullableStringAdapter.toJson(writer, value_.sendTime)
    writer.name("subject")
    nullableStringAdapter.toJson(writer, value_.subject)
    writer.name("messageId")
    nullableStringAdapter.toJson(writer, value_.messageId)
    writer.name("messageParameter")
    nullableStringAdapter.toJson(writer, value_.messageParameter)
    writer.name("messageLink")
    nullableStringAdapter.toJson(writer, value_.messageLink)
    writer.name("planId")
    nullableStringAdapter.toJson(writer, value_.planId)
    writer.name("messageLink_1")
    nullableStringAdapter.toJson(writer, value_.messageLink_1)
    writer.name("readState")
    nullableStringAdapter.toJson(writer, value_.readState)
    writer.name("summaryInfo")
    nullableStringAdapter.toJson(writer, value_.summaryInfo)
    writer.name("specialPicUrl")
    nullableStringAdapter.toJson(writer, value_.specialPicUrl)
    writer.name("msgPicUrls")
    nullableListOfStringAdapter.toJson(writer, value_.msgPicUrls)
    writer.endObject()
  }
}
