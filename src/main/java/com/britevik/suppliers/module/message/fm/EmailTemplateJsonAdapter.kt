/*
 * Converts EmailTemplate to and from a JSON object with the keys templateId, templateName and
 * templatePreviewUrl. All three keys are read and written through one shared String adapter.
 * fromJson records which keys appeared in a bitmask. It then calls either the plain constructor or
 * a cached reflective constructor that receives the mask. toJson writes all three keys in a fixed
 * order.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmailTemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmailTemplate>() {
  /**
   * The index of each name here is what selectName returns and what the when branches below match,
   * so reordering these names changes which field a key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("templateId", "templateName",
      "templatePreviewUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "templateId")

  /**
   * Looked up on first need and then reused; threads racing on the first lookup each resolve the
   * same constructor, so whichever write lands last stores an equal value.
   */
  @Volatile
  private var constructorRef: Constructor<EmailTemplate>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EmailTemplate").append(')') }

  override fun fromJson(reader: JsonReader): EmailTemplate {
    var templateId: String? = null
    var templateName: String? = null
    var templatePreviewUrl: String? = null
    // Bit i cleared means the key at index i was read; every bit starts set.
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
          // A JSON null for any of the three keys throws, while a missing key only leaves its bit
          // set.
          templateId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateId",
              "templateId", reader)
          mask0 = mask0 and (1.inv())}
        1 -> {
          templateName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateName",
              "templateName", reader)
          mask0 = mask0 and (2.inv())}
        2 -> {
          templatePreviewUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("templatePreviewUrl", "templatePreviewUrl", reader)
          mask0 = mask0 and (4.inv())}
      }
    }
    reader.endObject()
    // -8 is -1 with bits 0, 1 and 2 cleared, meaning all three keys were seen; reading only
    // templateId gives -2, which takes the reflective path.
    return if (mask0 == -8) {
      EmailTemplate(
        templateId = templateId as String,
        templateName = templateName as String,
        templatePreviewUrl = templatePreviewUrl as String
      )
    } else {
      // The extra Int passes the mask so the constructor can fill in whichever parameters were
      // unset, and the trailing null fills the marker parameter.
      val localConstructorRef = constructorRef ?:
          EmailTemplate::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { constructorRef = it }
      localConstructorRef.newInstance(
          templateId,
          templateName,
          templatePreviewUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: EmailTemplate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("templateId")
    stringAdapter.toJson(writer, value.templateId)
    writer.name("templateName")
    stringAdapter.toJson(writer, value.templateName)
    writer.name("templatePreviewUrl")
    stringAdapter.toJson(writer, value.templatePreviewUrl)
    writer.endObject()
  }
}
