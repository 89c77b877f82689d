/*
 * Converts between JSON objects and SocketVersion values with Moshi, covering four non-null
 * strings, a non-null boolean and two nullable strings. fromJson matches names against the option
 * list, stores each value, and clears that property's mask bit, rejecting JSON null for the
 * non-null properties. When all seven arrive it calls the primary constructor. Otherwise the
 * reflected defaults constructor, cached in constructorRef, receives the mask so absent properties
 * get their declared defaults. toJson writes all seven properties in option order.
 */
package com.britevik.suppliers.widget_common.module.socket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SocketVersionJsonAdapter(moshi: Moshi) : JsonAdapter<SocketVersion>() {
  /**
   * Index order here must match the when branches and mask bits, for example wsVersion is 0 with
   * bit 0x01 and loginEnv is 6 with bit 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wsVersion", "wsServer",
      "wsDomain", "logEnabled", "appTmConnectAddr", "appTmConnectSite", "loginEnv")

  /**
   * Shared by the four non-null strings, and fromJson turns a null result from it into an error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "wsVersion")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "logEnabled")

  /**
   * Separate adapter for the two nullable strings, so a JSON null there is stored instead of
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "appTmConnectAddr")

  @Volatile
  private var constructorRef: Constructor<SocketVersion>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SocketVersion").append(')') }

  override fun fromJson(reader: JsonReader): SocketVersion {
    // false is only a placeholder passed when logEnabled is absent; its mask bit stays set, so the
    // declared default replaces it.
    var logEnabled: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    var wsVersion: String? = null
    var wsServer: String? = null
    var wsDomain: String? = null
    var appTmConnectAddr: String? = null
    var appTmConnectSite: String? = null
    var loginEnv: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Non-null properties reject a present JSON null with a JsonDataException rather than
          // falling back to their defaults.
          wsVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wsVersion",
              "wsVersion", reader)
          mask0 = mask0 and (0x00000001.inv())
        }
        1 -> {
          wsServer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wsServer",
              "wsServer", reader)
          mask0 = mask0 and (0x00000002.inv())
        }
        2 -> {
          wsDomain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wsDomain",
              "wsDomain", reader)
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          logEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logEnabled",
              "logEnabled", reader)
          mask0 = mask0 and (0x00000008.inv())
        }
        4 -> {
          appTmConnectAddr = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010.inv())
        }
        5 -> {
          appTmConnectSite = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020.inv())
        }
        6 -> {
          loginEnv = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginEnv",
              "loginEnv", reader)
          mask0 = mask0 and (0x00000040.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has the low seven bits cleared, meaning all seven properties appeared, and the !!
    // calls hold because each non-null branch either assigned or threw. JSON holding only wsServer
    // leaves the mask at 0xfffffffd, so the reflective path runs.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SocketVersion(
          wsVersion!!,
          wsServer!!,
          wsDomain!!,
          logEnabled!!,
          appTmConnectAddr,
          appTmConnectSite,
          loginEnv!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SocketVersion> = this.constructorRef ?:
          SocketVersion::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Absent strings go in as null and absent logEnabled as false, the mask makes the
      // constructor swap those for defaults, and the final null fills the marker slot.
      return localConstructor.newInstance(
          wsVersion,
          wsServer,
          wsDomain,
          logEnabled,
          appTmConnectAddr,
          appTmConnectSite,
          loginEnv,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SocketVersion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wsVersion")
    stringAdapter.toJson(writer, value_.wsVersion)
    writer.name("wsServer")
    stringAdapter.toJson(writer, value_.wsServer)
    writer.name("wsDomain")
    stringAdapter.toJson(writer, value_.wsDomain)
    writer.name("logEnabled")
    // logEnabled is written as a JSON boolean, since only the two nullable strings can be null
    // here.
    booleanAdapter.toJson(writer, value_.logEnabled)
    writer.name("appTmConnectAddr")
    nullableStringAdapter.toJson(writer, value_.appTmConnectAddr)
    writer.name("appTmConnectSite")
    nullableStringAdapter.toJson(writer, value_.appTmConnectSite)
    writer.name("loginEnv")
    stringAdapter.toJson(writer, value_.loginEnv)
    writer.endObject()
  }
}
