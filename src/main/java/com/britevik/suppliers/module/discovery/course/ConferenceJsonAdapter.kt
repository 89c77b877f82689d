/*
 * Converts between JSON objects and Conference values for Moshi, reading and writing sixteen fixed
 * keys. fromJson matches each key to an index in options and reads its value through one of two
 * shared delegate adapters. It rejects JSON null, clears that key's bit in mask0, and skips
 * unknown keys. When every key was seen, it calls the Conference constructor directly. Otherwise
 * it calls Kotlin's default-argument constructor by reflection, caches it in constructorRef, and
 * passes the mask so that the set bits name the parameters to fill from defaults. toJson writes
 * all sixteen keys in the same order.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferenceJsonAdapter(moshi: Moshi) : JsonAdapter<Conference>() {
  /**
   * Each name's index here is its case number in fromJson and the mask0 bit it clears, and that
   * bit must match the position of the same parameter in Conference's constructor, so this order
   * is tied to the constructor's parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conferenceIdEncryption",
      "conferenceName", "beginTime", "participatingObject", "conferenceCity", "status", "endTime",
      "applyId", "authorCode", "signInTime", "evaluateFlag", "canEvaluate", "evaluatePage",
      "evaluateResultPage", "signInFlag", "needQrCheckIn")

  /**
   * A single String adapter serves all fourteen string keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "conferenceIdEncryption")

  /**
   * Adapter for primitive long, shared by beginTime and endTime.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "beginTime")

  /**
   * Filled lazily the first time an object lacks some keys; Volatile makes a stored constructor
   * visible to other threads, and two threads racing on the first such call may each look it up
   * before one write wins.
   */
  @Volatile
  private var constructorRef: Constructor<Conference>? = null

  /**
   * Capacity 32 equals the length of the resulting text, GeneratedJsonAdapter(Conference).
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Conference").append(')')
  }

  override fun fromJson(reader: JsonReader): Conference {
    // All 32 bits start set and each key read clears its own bit, so the low 16 bits record which
    // keys were missing; a duplicate key overwrites the value and clears an already-clear bit
    // again.
    var mask0 = -1
    var conferenceIdEncryption: String? = null
    var conferenceName: String? = null
    // Longs start at 0L rather than null, and on the reflective path a set mask bit makes the
    // constructor replace this value with the parameter's default.
    var beginTime: Long? = 0L
    var participatingObject: String? = null
    var conferenceCity: String? = null
    var status: String? = null
    var endTime: Long? = 0L
    var applyId: String? = null
    var authorCode: String? = null
    var signInTime: String? = null
    var evaluateFlag: String? = null
    var canEvaluate: String? = null
    var evaluatePage: String? = null
    var evaluateResultPage: String? = null
    var signInFlag: String? = null
    var needQrCheckIn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for any key throws instead of storing null, so every variable whose bit
            // is cleared holds a non-null value.
            conferenceIdEncryption = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("conferenceIdEncryption", "conferenceIdEncryption", reader)
            // Clears bit 0; key n below clears bit n, for example key 3 uses 0xfffffff7.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            conferenceName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("conferenceName", "conferenceName", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            beginTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginTime",
                "beginTime", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            participatingObject = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("participatingObject", "participatingObject", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            conferenceCity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "conferenceCity", "conferenceCity", reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
                "endTime", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            applyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applyId",
                "applyId", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            authorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorCode",
                "authorCode", reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            signInTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signInTime",
                "signInTime", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            evaluateFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "evaluateFlag", "evaluateFlag", reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            canEvaluate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "canEvaluate", "canEvaluate", reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            evaluatePage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "evaluatePage", "evaluatePage", reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            evaluateResultPage = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("evaluateResultPage", "evaluateResultPage", reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            signInFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signInFlag",
                "signInFlag", reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            needQrCheckIn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "needQrCheckIn", "needQrCheckIn", reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue consumes a whole nested object or array, so an unknown key of any shape
            // leaves the reader at the next name.
            reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the caller's reader continues after this object.
    reader.endObject()
    // 0xffff0000 means all sixteen low bits were cleared, so every key appeared; if only status
    // (key 5) is absent, mask0 is 0xffff0020 and the else branch runs with bit 5 set.
    return if (mask0 == 0xffff0000.toInt()) {
      // These !! assertions cannot fail, because each cleared bit implies a non-null assignment
      // above.
      Conference(
          conferenceIdEncryption = conferenceIdEncryption!!,
          conferenceName = conferenceName!!,
          beginTime = beginTime!!,
          participatingObject = participatingObject!!,
          conferenceCity = conferenceCity!!,
          status = status!!,
          endTime = endTime!!,
          applyId = applyId!!,
          authorCode = authorCode!!,
          signInTime = signInTime!!,
          evaluateFlag = evaluateFlag!!,
          canEvaluate = canEvaluate!!,
          evaluatePage = evaluatePage!!,
          evaluateResultPage = evaluateResultPage!!,
          signInFlag = signInFlag!!,
          needQrCheckIn = needQrCheckIn!!
      )
    } else {
      // Looks up the constructor that takes the sixteen values plus an Int mask and a
      // DefaultConstructorMarker, the form Kotlin uses for default arguments.
      val localConstructor: Constructor<Conference> = this.constructorRef ?:
          Conference::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Long::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing string keys are passed as null and the last argument fills the marker slot; the
      // set bits in mask0 make the constructor substitute defaults at those positions.
      localConstructor.newInstance(conferenceIdEncryption, conferenceName, beginTime,
          participatingObject, conferenceCity, status, endTime, applyId, authorCode, signInTime,
          evaluateFlag, canEvaluate, evaluatePage, evaluateResultPage, signInFlag, needQrCheckIn,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Conference?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // JSON written here carries all sixteen keys, which is what fromJson needs to take its direct
    // constructor path.
    writer.beginObject()
    writer.name("conferenceIdEncryption")
    stringAdapter.toJson(writer, value_.conferenceIdEncryption)
    writer.name("conferenceName")
    stringAdapter.toJson(writer, value_.conferenceName)
    writer.name("beginTime")
    longAdapter.toJson(writer, value_.beginTime)
    writer.name("participatingObject")
    stringAdapter.toJson(writer, value_.participatingObject)
    writer.name("conferenceCity")
    stringAdapter.toJson(writer, value_.conferenceCity)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.name("applyId")
    stringAdapter.toJson(writer, value_.applyId)
    writer.name("authorCode")
    stringAdapter.toJson(writer, value_.authorCode)
    writer.name("signInTime")
    stringAdapter.toJson(writer, value_.signInTime)
    writer.name("evaluateFlag")
    stringAdapter.toJson(writer, value_.evaluateFlag)
    writer.name("canEvaluate")
    stringAdapter.toJson(writer, value_.canEvaluate)
    writer.name("evaluatePage")
    stringAdapter.toJson(writer, value_.evaluatePage)
    writer.name("evaluateResultPage")
    stringAdapter.toJson(writer, value_.evaluateResultPage)
    writer.name("signInFlag")
    stringAdapter.toJson(writer, value_.signInFlag)
    writer.name("needQrCheckIn")
    stringAdapter.toJson(writer, value_.needQrCheckIn)
    writer.endObject()
  }
}
