/*
 * Converts Account to and from JSON with Moshi. fromJson matches names by index in options and
 * clears one bit of a mask for each of the seven fields it reads. It then builds the object one of
 * two ways: through the plain constructor when every field appeared, or through the reflective
 * defaults constructor when some were missing. toJson always writes all seven names in a fixed
 * order, nulls included.
 */
package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
  /**
   * The order here must match the when branches in fromJson: index n clears bit 1 shl n in mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("logoUrl", "userName",
      "unreadMessageNum", "comId", "operatorNo", "loginName", "order")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "logoUrl")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "unreadMessageNum")

  /**
   * Holds the constructor after the first lookup. Volatile makes the cached value visible across
   * threads, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Account>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Account)"

  override fun fromJson(reader: JsonReader): Account {
    var logoUrl: String? = null
    var userName: String? = null
    var unreadMessageNum: Int? = null
    var comId: String? = null
    var operatorNo: String? = null
    var loginName: String? = null
    var order: Int? = null
    // All bits start set, and reading a field clears its bit. A bit still set therefore means that
    // field was absent from the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          logoUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          unreadMessageNum = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          comId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          operatorNo = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          loginName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          order = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 127 covers the low seven bits, so this matches only when all seven fields were read. A field
    // given as explicit null still counts as read and overrides its default. If only order is
    // absent, bit 0x40 stays set and the else branch runs.
    return if (mask == 127.inv()) {
      Account(
          logoUrl = logoUrl,
          userName = userName,
          unreadMessageNum = unreadMessageNum,
          comId = comId,
          operatorNo = operatorNo,
          loginName = loginName,
          order = order)

    } else {
      // The trailing Int and marker parameters belong to Kotlin's synthetic defaults constructor.
      // It applies the declared default for each bit still set in mask, for example 0 for a
      // missing order.
      val localConstructor: Constructor<Account> = this.constructorRef ?:
          Account::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      localConstructor.newInstance(
          logoUrl,
          userName,
          unreadMessageNum,
          comId,
          operatorNo,
          loginName,
          order,
          mask,
          null)

    }
  }

  override fun toJson(writer: JsonWriter, value: Account?) {
    // A null Account cannot be written directly; the message points callers to nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logoUrl")
    nullableStringAdapter.toJson(writer, value.logoUrl)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value.userName)
    writer.name("unreadMessageNum")
    nullableIntAdapter.toJson(writer, value.unreadMessageNum)
    writer.name("comId")
    nullableStringAdapter.toJson(writer, value.comId)
    writer.name("operatorNo")
    nullableStringAdapter.toJson(writer, value.operatorNo)
    writer.name("loginName")
    nullableStringAdapter.toJson(writer, value.loginName)
    writer.name("order")
    nullableIntAdapter.toJson(writer, value.order)
    writer.endObject()
  }
}
