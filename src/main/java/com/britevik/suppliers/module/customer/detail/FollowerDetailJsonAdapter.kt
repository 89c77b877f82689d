/*
 * Converts FollowerDetail to and from a JSON object holding three nullable strings: state,
 * userName and domainUserId. fromJson matches each name against options and reads each value
 * through one shared nullable String adapter. It clears one bit in a mask for each field it finds.
 * It then builds the object with the plain constructor, or with a reflectively found constructor
 * that also takes the mask if any field was missing. toJson writes the same three names in a fixed
 * order and throws on a null value.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FollowerDetailJsonAdapter(moshi: Moshi) : JsonAdapter<FollowerDetail>() {
  /**
   * Index order must match the when branches in fromJson: 0 is state, 1 is userName and 2 is
   * domainUserId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("state", "userName", "domainUserId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "state")

  @Volatile
  private var constructorRef: Constructor<FollowerDetail>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FollowerDetail").append(')') }

  override fun fromJson(reader: JsonReader): FollowerDetail {
    var state: String? = null
    var userName: String? = null
    var domainUserId: String? = null
    // Each property read clears its bit; properties still set use their defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          state = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null is passed rather than the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          domainUserId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only when all three bits are cleared was every field present. A body with just userName
    // leaves mask0 at 0xfffffffd, so it goes to the constructor below with bits 0 and 2 still set.
    if (mask0 == 0xfffffff8.toInt()) {
      return FollowerDetail(
          state = state,
          userName = userName,
          domainUserId = domainUserId
      )
    }
    val localConstructor: Constructor<FollowerDetail> = this.constructorRef
        ?: FollowerDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(state, userName, domainUserId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: FollowerDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("domainUserId")
    nullableStringAdapter.toJson(writer, value_.domainUserId)
    writer.endObject()
  }
}
