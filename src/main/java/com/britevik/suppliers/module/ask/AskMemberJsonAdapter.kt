/*
 * Converts AskMember to and from JSON with Moshi using ten fixed property names. fromJson matches
 * names against a prepared options table and decodes values through a String and an Int delegate
 * adapter. It records which properties appeared by clearing bits in a mask. When all ten appear,
 * it calls the primary constructor; otherwise it finds and caches the defaults-filling constructor
 * so absent properties keep their declared defaults. toJson writes all ten properties.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AskMemberJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AskMember>() {
  /**
   * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AskMember>? = null

  /**
   * A name's index here is both what selectName returns and the mask bit it clears, e.g. isAdmin
   * is index 6 and bit 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("memberId", "companyName",
      "companyId", "operatorNo", "mainCatCn", "successUrl", "isAdmin", "mainProduct",
      "accountName", "userLogo")

  /**
   * This one String adapter is shared by all nine String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberId")

  /**
   * Resolved for the primitive int type to match the non-null Int property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "isAdmin")

  /**
   * Capacity 31 is exactly the label length: 21 for the prefix, 9 for the name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AskMember").append(')') }

  override fun fromJson(reader: JsonReader): AskMember {
    // Zero is only a placeholder; if isAdmin is absent, bit 0x40 stays set and the defaults
    // constructor substitutes the declared default.
    var isAdmin: Int = 0
    reader.beginObject()
    var operatorNo: String? = null
    // Each cleared bit marks a property that was read from the JSON.
    var mask0 = -1
    var mainCatCn: String? = null
    var userLogo: String? = null
    var accountName: String? = null
    var mainProduct: String? = null
    var successUrl: String? = null
    var memberId: String? = null
    var companyName: String? = null
    var companyId: String? = null
    while (reader.hasNext()) {
      // Returns the matched name's index in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for any property throws instead of falling back to the default.
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
              "memberId", reader)
          // From -1, clearing bit 0x1 leaves -2; each later case clears its own bit the same way.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
              "companyName", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          companyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyId",
              "companyId", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          operatorNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatorNo",
              "operatorNo", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          mainCatCn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainCatCn",
              "mainCatCn", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          successUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("successUrl",
              "successUrl", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          isAdmin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdmin",
              "isAdmin", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          mainProduct = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainProduct",
              "mainProduct", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          accountName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountName",
              "accountName", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          userLogo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userLogo",
              "userLogo", reader)
          mask0 = mask0 and 0x200.inv()
        }
      }
    }
    reader.endObject()
    // Clearing the low ten bits of -1 gives -1024, so only a fully present object matches; if only
    // userLogo is missing, mask0 is -1024 or 0x200, which is -512. The non-null casts below hold
    // because each cleared bit means its variable was assigned.
    if (mask0 == -1024) {
      // Every property was present, so no defaults are needed.
      return AskMember(
          memberId = memberId as String,
          companyName = companyName as String,
          companyId = companyId as String,
          operatorNo = operatorNo as String,
          mainCatCn = mainCatCn as String,
          successUrl = successUrl as String,
          isAdmin = isAdmin,
          mainProduct = mainProduct as String,
          accountName = accountName as String,
          userLogo = userLogo as String
      )
    } else {
      // Missing properties take their defaults through the synthetic default constructor.
      val localConstructor: Constructor<AskMember> = this.constructorRef
          ?: AskMember::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caching the found constructor lets later partial objects skip the reflective lookup.
          this.constructorRef = it }
      // Each bit still set in mask0 makes the constructor use that property's default and ignore
      // the null or 0 passed in its place; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          memberId,
          companyName,
          companyId,
          operatorNo,
          mainCatCn,
          successUrl,
          isAdmin,
          mainProduct,
          accountName,
          userLogo,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AskMember?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written under its name in declared order, empty strings included, so a
    // written object reads back through the all-present path.
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("companyName")
    stringAdapter.toJson(writer, value_.companyName)
    writer.name("companyId")
    stringAdapter.toJson(writer, value_.companyId)
    writer.name("operatorNo")
    stringAdapter.toJson(writer, value_.operatorNo)
    writer.name("mainCatCn")
    stringAdapter.toJson(writer, value_.mainCatCn)
    writer.name("successUrl")
    stringAdapter.toJson(writer, value_.successUrl)
    writer.name("isAdmin")
    intAdapter.toJson(writer, value_.isAdmin)
    writer.name("mainProduct")
    stringAdapter.toJson(writer, value_.mainProduct)
    writer.name("accountName")
    stringAdapter.toJson(writer, value_.accountName)
    writer.name("userLogo")
    stringAdapter.toJson(writer, value_.userLogo)
    writer.endObject()
  }
}
