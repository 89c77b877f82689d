/*
 * Turns a SimpleAccount into a JSON object with adderName and email and back again. fromJson
 * clears one bit of mask0 for each field it reads. When both fields are found it calls the
 * constructor directly. Otherwise it passes the mask to the default-arguments constructor, found
 * once by reflection and then reused. toJson writes both fields and rejects a null value.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON ADAPTER FOR SimpleAccount.
 */
class SimpleAccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SimpleAccount>() {
  /**
   * The index of each name here is the case it takes in fromJson's when block, and names that
   * don't match give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adderName", "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adderName")

  /**
   * Filled the first time a field is missing, and Volatile makes the stored constructor visible to
   * every thread.
   */
  @Volatile
  private var constructorRef: Constructor<SimpleAccount>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SimpleAccount").append(')') }

  override fun fromJson(reader: JsonReader): SimpleAccount {
    var adderName: String? = null
    var email: String? = null
    reader.beginObject()
    // Starts with every bit set, meaning every parameter takes its default until its field is
    // read.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          adderName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adderName",
              "adderName", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null throws here rather than leaving email empty.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, if only email arrives, the mask is 0xfffffffd, so bit 0 stays set and adderName
    // defaults to empty.
    if (mask0 == 0xfffffffc.toInt()) {
      return SimpleAccount(
          adderName = adderName!!,
          email = email!!
      )
    } else {
      val localConstructor: Constructor<SimpleAccount> = this.constructorRef ?:
          SimpleAccount::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The trailing null fills the marker parameter that separates this constructor from the
      // normal one.
      return localConstructor.newInstance(
          adderName,
          email,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws, so callers must wrap the adapter with nullSafe to write null.
   */
  override fun toJson(writer: JsonWriter, value_: SimpleAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adderName")
    stringAdapter.toJson(writer, value_.adderName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
