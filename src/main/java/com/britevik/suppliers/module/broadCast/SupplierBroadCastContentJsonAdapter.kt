/*
 * Converts SupplierBroadCastContent to and from JSON through Moshi. Reading stores each known key
 * into a local and clears that key's bit in a mask. If every key appeared, the object is built
 * with the normal constructor. Otherwise the Kotlin defaults constructor is looked up once by
 * reflection and cached, and it fills in the missing properties. Writing emits the properties in
 * the same order as the read options.
 */
package com.britevik.suppliers.module.broadCast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

public class SupplierBroadCastContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupplierBroadCastContent>() {
  /**
   * The position in this list is the index selectName returns. It must match the when branches and
   * the mask bits: index n clears bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "sendTime", "subject",
      "messageId", "messageParameter", "planId", "messageLink", "messageLink_1", "readState",
      "summaryInfo", "specialPicUrl", "pushType", "isChecked")

  /**
   * One nullable String adapter is shared by all twelve string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sender")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isChecked")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SupplierBroadCastContent").append(')')
      }

  /**
   * Cached reflective constructor. If two threads race here, the only cost is one extra lookup,
   * since both find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SupplierBroadCastContent>? = null

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): SupplierBroadCastContent = reader.let {
    var sender: String? = null
    var sendTime: String? = null
    var subject: String? = null
    var messageId: String? = null
    var messageParameter: String? = null
    var planId: String? = null
    var messageLink: String? = null
    var messageLink_1: String? = null
    var readState: String? = null
    var summaryInfo: String? = null
    var specialPicUrl: String? = null
    var pushType: String? = null
    // Nullable only to take the adapter's result. The starting false is never used on the defaults
    // path, because a cleared bit is needed before the value is passed through.
    var isChecked: Boolean? = false
    // All bits start set, meaning "use the default". Each key that is read clears its bit, so the
    // mask records exactly which properties the JSON supplied.
    var mask0 = -1
    it.beginObject()
    while (it.hasNext()) {
      when (it.selectName(options)) {
        0 -> {
          sender = nullableStringAdapter.fromJson(it)
          // An explicit JSON null also clears the bit, so the property is set to null rather than
          // defaulted; for these properties both give null.
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          sendTime = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          subject = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          messageId = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          messageParameter = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          planId = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          messageLink = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          messageLink_1 = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          readState = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          summaryInfo = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          specialPicUrl = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          pushType = nullableStringAdapter.fromJson(it)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          // A JSON null for isChecked fails here instead of falling back to false.
          isChecked = booleanAdapter.fromJson(it) ?: throw Util.unexpectedNull("isChecked",
              "isChecked", it)
          mask0 = mask0 and (4096.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          it.skipName()
          it.skipValue()
        }
      }
    }
    it.endObject()
    // 0xffffe000 is the mask with its low 13 bits all cleared, meaning all 13 keys appeared. For
    // example, JSON missing only "planId" leaves bit 32 set, giving 0xffffe020, so the reflective
    // path below is taken.
    if (mask0 == 0xffffe000.toInt()) {
      return@let SupplierBroadCastContent(
        sender = sender,
        sendTime = sendTime,
        subject = subject,
        messageId = messageId,
        messageParameter = messageParameter,
        planId = planId,
        messageLink = messageLink,
        messageLink_1 = messageLink_1,
        readState = readState,
        summaryInfo = summaryInfo,
        specialPicUrl = specialPicUrl,
        pushType = pushType,
        isChecked = isChecked!!
      )
    }
    // The volatile field is read into a local once, so the null check and the use see the same
    // value.
    val localConstructorRef = constructorRef
    val constructor: Constructor<SupplierBroadCastContent> =
        localConstructorRef ?: SupplierBroadCastContent::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // mask0 tells the constructor which arguments to replace with their declared defaults. The
    // trailing null is passed in the marker parameter's position.
    return@let constructor.newInstance(sender, sendTime, subject, messageId, messageParameter,
        planId, messageLink, messageLink_1, readState, summaryInfo, specialPicUrl, pushType,
        isChecked, mask0, null)
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: SupplierBroadCastContent?): Unit = writer.let {
    // This adapter does not accept a null object; a caller that needs null support must use
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list. Whether null strings appear in the
    // output depends on how the writer treats null values.
    it.beginObject()
    it.name("sender")
    nullableStringAdapter.toJson(it, value_.sender)
    it.name("sendTime")
    nullableStringAdapter.toJson(it, value_.sendTime)
    it.name("subject")
    nullableStringAdapter.toJson(it, value_.subject)
    it.name("messageId")
    nullableStringAdapter.toJson(it, value_.messageId)
    it.name("messageParameter")
    nullableStringAdapter.toJson(it, value_.messageParameter)
    it.name("planId")
    nullableStringAdapter.toJson(it, value_.planId)
    it.name("messageLink")
    nullableStringAdapter.toJson(it, value_.messageLink)
    it.name("messageLink_1")
    nullableStringAdapter.toJson(it, value_.messageLink_1)
    it.name("readState")
    nullableStringAdapter.toJson(it, value_.readState)
    it.name("summaryInfo")
    nullableStringAdapter.toJson(it, value_.summaryInfo)
    it.name("specialPicUrl")
    nullableStringAdapter.toJson(it, value_.specialPicUrl)
    it.name("pushType")
    nullableStringAdapter.toJson(it, value_.pushType)
    it.name("isChecked")
    booleanAdapter.toJson(it, value_.isChecked)
    it.endObject()
  }
}
