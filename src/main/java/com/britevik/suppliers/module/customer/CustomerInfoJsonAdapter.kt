/*
 * Converts CustomerInfo objects to and from JSON objects with Moshi. The key table, the delegate
 * adapters for each type and a lazily cached reflective constructor belong to the adapter
 * instance, and every call shares them. Reading walks the object once. It stores each recognized
 * value in a local and clears that key's bit in a 32-bit mask, and the mask then chooses between
 * the plain constructor and Kotlin's default-argument constructor. Writing passes all fourteen
 * keys to the writer in a fixed order.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerInfo>() {
  /**
   * The order of the keys fixes the index that selectName returns and the mask bit each property
   * owns, so key 0 owns bit 0 and key 13 owns bit 13; the when branches and the constructor
   * argument order must stay aligned with this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "region",
      "regionPic", "handler", "handlerNo", "browserProdcutsCount", "searchNum",
      "sendInquiryCount", "favorite", "id", "visitTimeFormat", "tmChatCount", "cmSource",
      "mxArchiveFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "browserProdcutsCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "favorite")

  /**
   * Int::class.javaObjectType requests the boxed Integer adapter, so a JSON null comes back as
   * null instead of reaching the unexpectedNull check used for the primitive counts.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tmChatCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cmSource")

  @Volatile
  private var constructorRef: Constructor<CustomerInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CustomerInfo)"

  override fun fromJson(reader: JsonReader): CustomerInfo {
    // Starts with all 32 bits set and each recognized key clears its own bit, so any set bit among
    // the low 14 marks a property absent from the JSON.
    var mask0: Int = -1
    reader.beginObject()
    var name: String? = null
    var region: String? = null
    var regionPic: String? = null
    var handler: String? = null
    var handlerNo: String? = null
    // Primitive slots start at 0 or false rather than null because the reflective constructor
    // unboxes them even when the mask selects the default, and unboxing null would fail.
    var browserProdcutsCount: Int? = 0
    var searchNum: Int? = 0
    var sendInquiryCount: Int? = 0
    var favorite: Boolean? = false
    var id: String? = null
    var visitTimeFormat: String? = null
    var tmChatCount: Int? = null
    var cmSource: String? = null
    var mxArchiveFlag: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed together with their values so the reader stays in step, and
          // they leave the mask unchanged.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-nullable property throws through Util.unexpectedNull instead of
          // falling back to a default; a repeated key overwrites the earlier value and clears the
          // same bit again, which changes nothing.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
              "name", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region",
              "region", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          regionPic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regionPic",
              "regionPic", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          handler = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("handler",
              "handler", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          handlerNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("handlerNo",
              "handlerNo", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          browserProdcutsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "browserProdcutsCount", "browserProdcutsCount", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          searchNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchNum",
              "searchNum", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          sendInquiryCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "sendInquiryCount", "sendInquiryCount", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          favorite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favorite",
              "favorite", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          visitTimeFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "visitTimeFormat", "visitTimeFormat", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // Nullable properties accept JSON null and still clear their bit, so an explicit null
          // replaces the constructor default while an absent key keeps it.
          tmChatCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          cmSource = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          mxArchiveFlag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
      }
    }
    reader.endObject()
    // All 14 properties present: call the primary constructor directly
    if (mask0 == 0xffffc000.toInt()) {
      // The non-null assertions hold here because a fully cleared mask means every branch ran, and
      // each non-nullable branch either assigned a value or threw.
      return CustomerInfo(
          name = name!!,
          region = region!!,
          regionPic = regionPic!!,
          handler = handler!!,
          handlerNo = handlerNo!!,
          browserProdcutsCount = browserProdcutsCount!!,
          searchNum = searchNum!!,
          sendInquiryCount = sendInquiryCount!!,
          favorite = favorite!!,
          id = id!!,
          visitTimeFormat = visitTimeFormat!!,
          tmChatCount = tmChatCount,
          cmSource = cmSource,
          mxArchiveFlag = mxArchiveFlag
      )
    } else {
      // Missing properties: the synthetic defaults constructor fills those whose mask bit is still set
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CustomerInfo> = this.constructorRef ?:
          CustomerInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Integer.TYPE,
              Integer.TYPE, Integer.TYPE, java.lang.Boolean.TYPE, String::class.java,
              String::class.java, Integer::class.java, String::class.java, String::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared order, then the mask, then null for the marker parameter.
      // For example, JSON lacking only favorite leaves bit 8 set, giving mask 0xffffc100, so
      // favorite takes its declared default and the false placeholder is ignored.
      val localResult = localConstructor.newInstance(
          name,
          region,
          regionPic,
          handler,
          handlerNo,
          browserProdcutsCount,
          searchNum,
          sendInquiryCount,
          favorite,
          id,
          visitTimeFormat,
          tmChatCount,
          cmSource,
          mxArchiveFlag,
          mask0,
          null)
      return localResult
    }
  }

  /**
   * Writes keys in the same order as the key table, each through the adapter matching its declared
   * nullability, whether or not the value equals a default.
   */
  override fun toJson(writer: JsonWriter, value_: CustomerInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("regionPic")
    stringAdapter.toJson(writer, value_.regionPic)
    writer.name("handler")
    stringAdapter.toJson(writer, value_.handler)
    writer.name("handlerNo")
    stringAdapter.toJson(writer, value_.handlerNo)
    writer.name("browserProdcutsCount")
    intAdapter.toJson(writer, value_.browserProdcutsCount)
    writer.name("searchNum")
    intAdapter.toJson(writer, value_.searchNum)
    writer.name("sendInquiryCount")
    intAdapter.toJson(writer, value_.sendInquiryCount)
    writer.name("favorite")
    booleanAdapter.toJson(writer, value_.favorite)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("visitTimeFormat")
    stringAdapter.toJson(writer, value_.visitTimeFormat)
    writer.name("tmChatCount")
    nullableIntAdapter.toJson(writer, value_.tmChatCount)
    writer.name("cmSource")
    nullableStringAdapter.toJson(writer, value_.cmSource)
    writer.name("mxArchiveFlag")
    nullableStringAdapter.toJson(writer, value_.mxArchiveFlag)
    writer.endObject()
  }
}
