/*
 * Reads and writes ContactStatus as a JSON object through Moshi, passing all six properties
 * through one nullable String adapter. fromJson matches each name to its index in options, records
 * the fields it saw in a bit mask and skips unknown names. It then calls either the plain
 * constructor or Kotlin's defaults-aware constructor, which it finds by reflection once and
 * caches. toJson writes every property in a fixed order.
 */
package com.britevik.suppliers.components.model.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactStatusJsonAdapter(moshi: Moshi) : JsonAdapter<ContactStatus>() {
  /**
   * The order of these names fixes the indexes that selectName returns, and the when branches in
   * fromJson depend on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mailIdentity", "domainUserId",
      "problemContactStatus", "problemContactStatusDesc", "problemContactTag", "blockType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mailIdentity")

  /**
   * Volatile lets a constructor cached by one thread be seen by others. Two threads racing here
   * only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ContactStatus>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ContactStatus").append(')') }

  override fun fromJson(reader: JsonReader): ContactStatus {
    var mailIdentity: String? = null
    var domainUserId: String? = null
    var problemContactStatus: String? = null
    var problemContactStatusDesc: String? = null
    var problemContactTag: String? = null
    var blockType: String? = null
    // A set bit i means field i was not seen. Every read clears its bit, so after reading only
    // mailIdentity and blockType, bits 0 and 5 are clear and bits 1 to 4 stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mailIdentity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          domainUserId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          problemContactStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          problemContactStatusDesc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          problemContactTag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          blockType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has exactly the low six bits clear, so equality means all six names appeared,
    // with an explicit JSON null counting as present. If only blockType is missing, bit 5 stays
    // set, mask0 is 0xffffffe0, and control takes the else branch.
    return if (mask0 == 0xffffffc0.toInt()) {
      ContactStatus(
          mailIdentity = mailIdentity,
          domainUserId = domainUserId,
          problemContactStatus = problemContactStatus,
          problemContactStatusDesc = problemContactStatusDesc,
          problemContactTag = problemContactTag,
          blockType = blockType
      )
    } else {
      // The synthetic constructor takes the six values, then the mask, then a marker. Each set bit
      // in the mask makes it use that parameter's declared default, which is null for every field
      // here.
      val localConstructor: Constructor<ContactStatus> = this.constructorRef ?:
          ContactStatus::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          mailIdentity,
          domainUserId,
          problemContactStatus,
          problemContactStatusDesc,
          problemContactTag,
          blockType,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ContactStatus?) {
    if (value == null) {
      // The adapter accepts only non-null values. A caller that needs to write null must wrap the
      // adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property name is written. Whether a null value actually appears in the output depends
    // on the writer's serializeNulls setting.
    writer.name("mailIdentity")
    nullableStringAdapter.toJson(writer, value.mailIdentity)
    writer.name("domainUserId")
    nullableStringAdapter.toJson(writer, value.domainUserId)
    writer.name("problemContactStatus")
    nullableStringAdapter.toJson(writer, value.problemContactStatus)
    writer.name("problemContactStatusDesc")
    nullableStringAdapter.toJson(writer, value.problemContactStatusDesc)
    writer.name("problemContactTag")
    nullableStringAdapter.toJson(writer, value.problemContactTag)
    writer.name("blockType")
    nullableStringAdapter.toJson(writer, value.blockType)
    writer.endObject()
  }
}
