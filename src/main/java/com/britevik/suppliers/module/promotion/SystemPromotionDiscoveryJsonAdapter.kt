/*
 * Converts SystemPromotionDiscovery to and from a JSON object with seven string-valued names,
 * using Moshi. Reading stores each known name in a local and records which names appeared in a
 * bitmask. It then builds the object with the seven-argument constructor, or, if any name was
 * absent, with a constructor found by reflection that takes the mask; that constructor is cached
 * after its first lookup. Writing emits all seven names in a fixed order.
 */
package com.britevik.suppliers.module.promotion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SystemPromotionDiscoveryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SystemPromotionDiscovery>() {
  /**
   * The order here fixes the indices 0 to 6 that selectName returns, so it must stay in step with
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "imageSrc", "detailUrl",
      "publishDateStr", "shareDesc", "memberId", "userName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Holds the reflectively found constructor. Because it is volatile, other threads see it once it
   * is set. Two threads that race may both do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SystemPromotionDiscovery>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SystemPromotionDiscovery").append(')') }

  override fun fromJson(reader: JsonReader): SystemPromotionDiscovery {
    var title: String? = null
    var imageSrc: String? = null
    var detailUrl: String? = null
    var publishDateStr: String? = null
    var shareDesc: String? = null
    var memberId: String? = null
    var userName: String? = null
    // All bits start set, and each name read clears its own bit. For example, reading only title
    // and userName clears bits 1 and 64, which leaves -66.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed rather than the
          // parameter's default.
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          imageSrc = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          detailUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          publishDateStr = nullableStringAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          shareDesc = nullableStringAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        5 -> {
          memberId = nullableStringAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask = mask and (64.inv())
        }
      }
    }
    reader.endObject()
    // All seven properties were present: call the primary constructor directly
    if (mask == -128) {
      return SystemPromotionDiscovery(title, imageSrc, detailUrl, publishDateStr, shareDesc,
          memberId, userName)
    }
    // Use a constructor lookup local variable that may have been set by another thread
    val localConstructor: Constructor<SystemPromotionDiscovery>? = constructorRef
    return if (localConstructor == null) {
      // Lazily create the constructor the first time it is needed
      val paramTypes: Array<Class<*>?> = arrayOf(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      val constructor:
          Constructor<SystemPromotionDiscovery> = SystemPromotionDiscovery::class.java.getDeclaredConstructor(
              *paramTypes)
      constructor.also { constructorRef = it }
    } else {
      localConstructor
    }.newInstance(title, imageSrc, detailUrl, publishDateStr, shareDesc, memberId, userName, mask,
        null)
  }

  /**
   * Null names are written, but JsonWriter drops them unless serializeNulls is enabled.
   */
  override fun toJson(writer: JsonWriter, value_: SystemPromotionDiscovery?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("imageSrc")
    nullableStringAdapter.toJson(writer, value_.imageSrc)
    writer.name("detailUrl")
    nullableStringAdapter.toJson(writer, value_.detailUrl)
    writer.name("publishDateStr")
    nullableStringAdapter.toJson(writer, value_.publishDateStr)
    writer.name("shareDesc")
    nullableStringAdapter.toJson(writer, value_.shareDesc)
    writer.name("memberId")
    nullableStringAdapter.toJson(writer, value_.memberId)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.endObject()
  }
}
