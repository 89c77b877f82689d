/*
 * Reads and writes MailTemplateListContent as a JSON object with two keys. emailTemplates is a
 * nullable list, each element parsed by the EmailTemplate adapter that Moshi supplies, and
 * totalPage is a non-null Int. A bitmask of the keys seen chooses the path. When both keys are
 * present the plain constructor is called. When a key is missing, a cached reflective constructor
 * applies defaults for it.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MailTemplateListContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MailTemplateListContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emailTemplates", "totalPage")

  private val nullableListOfEmailTemplateAdapter: JsonAdapter<List<EmailTemplate>?> =
      moshi.adapter<List<EmailTemplate>?>(Types.newParameterizedType(List::class.java,
      EmailTemplate::class.java), emptySet(), "emailTemplates")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "totalPage")

  @Volatile
  private var constructorRef: Constructor<MailTemplateListContent>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MailTemplateListContent").append(')') }

  override fun fromJson(reader: JsonReader): MailTemplateListContent {
    var emailTemplates: List<EmailTemplate>? = null
    // Starts at 0 only to fit the nullable type; if totalPage is absent, its mask bit stays set
    // and the constructor's default is used instead.
    var totalPage: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is kept as a null list, whereas a null totalPage throws below.
          emailTemplates = nullableListOfEmailTemplateAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())}
        1 -> {
          totalPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPage",
              "totalPage", reader)
          mask0 = mask0 and (2.inv())}
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, meaning both keys were present.
    return if (mask0 == -4) {
      MailTemplateListContent(
        emailTemplates = emailTemplates,
        totalPage = totalPage!!
      )
    } else {
      // Parameters are the two fields, the mask Int and the marker; the constructor is cached
      // after the first object that lacks a key.
      val localConstructorRef = constructorRef ?:
          MailTemplateListContent::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructorRef.newInstance(
          emailTemplates,
          totalPage,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MailTemplateListContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emailTemplates")
    nullableListOfEmailTemplateAdapter.toJson(writer, value.emailTemplates)
    writer.name("totalPage")
    intAdapter.toJson(writer, value.totalPage)
    writer.endObject()
  }
}
