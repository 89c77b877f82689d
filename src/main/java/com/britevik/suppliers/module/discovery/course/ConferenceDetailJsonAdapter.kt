/*
 * Converts ConferenceDetail objects to and from JSON with Moshi. fromJson walks the object's keys
 * and matches each against a fixed name table. It decodes each value with one of three delegate
 * adapters and records in a bit mask which properties it saw. The mask then chooses between the
 * plain constructor and Kotlin's default-argument constructor, which is found by reflection once
 * and cached. toJson writes every property back under the same names and in table order, and the
 * delegate adapters and name table are built once per adapter instance and shared by all calls.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConferenceDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ConferenceDetail>() {
  /**
   * Key table for selectName. A name's index here is both its branch number in fromJson and its
   * bit position in mask0, so reordering names means renumbering both; for example, "teachers" is
   * index 6 and bit 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conferenceIdEncryption",
      "conferenceName", "beginTime", "conferenceCity", "conferenceAddress", "participatingObject",
      "teachers", "participantsAll", "applyStatus", "endTime", "participatingNumber",
      "participantsLeft", "conferenceContent", "status", "adderNo", "applyId", "evaluateFlag",
      "canEvaluate", "evaluatePage", "evaluateResultPage", "authorCode", "signInTime",
      "signInFlag", "needQrCheckIn")

  /**
   * A single String adapter serves every text property. It returns null for a JSON null, and
   * fromJson turns that into an error for these non-null properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "conferenceIdEncryption")

  /**
   * Looked up with the primitive long type and shared by beginTime and endTime; fromJson rejects a
   * JSON null for either.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "beginTime")

  /**
   * Adapter for teachers, the only property that accepts null. Its elements go through whatever
   * adapter Moshi resolves for ConferenceLecturer.
   */
  private val nullableListOfConferenceLecturerAdapter:
      JsonAdapter<List<ConferenceLecturer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ConferenceLecturer::class.java),
      emptySet(), "teachers")

  /**
   * Lazily filled cache of the reflective default-argument constructor. It is volatile so a value
   * stored by one thread is seen by others; threads racing on the first lookup find the same
   * constructor, and the later write replaces it with an equal one.
   */
  @Volatile
  private var constructorRef: Constructor<ConferenceDetail>? = null

  /**
   * Debug label, presized to the 38 characters it builds: 21 for the prefix, 16 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ConferenceDetail").append(')') }

  /**
   * Reads one JSON object whose keys may come in any order. Unknown keys are skipped, a repeated
   * key keeps its last value, and a JSON null for any property except teachers throws.
   */
  override fun fromJson(reader: JsonReader): ConferenceDetail {
    var conferenceIdEncryption: String? = null
    var conferenceName: String? = null
    // The two Long holders start at 0L rather than null. When the key is missing, the reflective
    // call below can then still unbox a value into the primitive long parameter, and the set mask
    // bit makes the constructor ignore it.
    var beginTime: Long? = 0L
    var conferenceCity: String? = null
    var conferenceAddress: String? = null
    var participatingObject: String? = null
    var teachers: List<ConferenceLecturer>? = null
    var participantsAll: String? = null
    var applyStatus: String? = null
    var endTime: Long? = 0L
    var participatingNumber: String? = null
    var participantsLeft: String? = null
    var conferenceContent: String? = null
    var status: String? = null
    var adderNo: String? = null
    var applyId: String? = null
    var evaluateFlag: String? = null
    var canEvaluate: String? = null
    var evaluatePage: String? = null
    var evaluateResultPage: String? = null
    var authorCode: String? = null
    var signInTime: String? = null
    var signInFlag: String? = null
    var needQrCheckIn: String? = null
    // All bits start set, and bit i is cleared once key i of options is read. A bit still set in
    // the low 24 bits means the key was absent, and it tells the default-argument constructor to
    // use that parameter's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not in the table.
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null throws an exception built by Util.unexpectedNull, naming the property and
          // the reader's position, instead of leaving the value null; the same rule applies in
          // every branch that uses this pattern.
          conferenceIdEncryption = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "conferenceIdEncryption", "conferenceIdEncryption", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          conferenceName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "conferenceName", "conferenceName", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          beginTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginTime",
              "beginTime", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          conferenceCity = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "conferenceCity", "conferenceCity", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          conferenceAddress = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "conferenceAddress", "conferenceAddress", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          participatingObject = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "participatingObject", "participatingObject", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // There is no null check here. An explicit JSON null is stored and still clears bit 6,
          // so it overrides any default for teachers.
          teachers = this.nullableListOfConferenceLecturerAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          participantsAll = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "participantsAll", "participantsAll", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          applyStatus = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "applyStatus", "applyStatus", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          endTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
              "endTime", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          participatingNumber = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "participatingNumber", "participatingNumber", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          participantsLeft = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "participantsLeft", "participantsLeft", reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          conferenceContent = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "conferenceContent", "conferenceContent", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          status = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          adderNo = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adderNo",
              "adderNo", reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          applyId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applyId",
              "applyId", reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          evaluateFlag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "evaluateFlag", "evaluateFlag", reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          canEvaluate = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "canEvaluate", "canEvaluate", reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          evaluatePage = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "evaluatePage", "evaluatePage", reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          evaluateResultPage = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "evaluateResultPage", "evaluateResultPage", reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          authorCode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "authorCode", "authorCode", reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          signInTime = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "signInTime", "signInTime", reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          signInFlag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "signInFlag", "signInFlag", reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          needQrCheckIn = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "needQrCheckIn", "needQrCheckIn", reader)
          mask0 = mask0 and 0x800000.inv()
        }
        -1 -> {
          // An unknown key is consumed name and value together, which leaves the reader positioned
          // at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all 24 keys were seen, only the top 8 bits remain set (0xff000000) and the direct
    // constructor is used. If, for example, only teachers is missing, mask0 is 0xff000040 and the
    // reflective path runs instead.
    return if (mask0 == 0xff000000.toInt()) {
      // Each !! holds, because a property's bit is cleared only after a non-null value has been
      // assigned to it.
      ConferenceDetail(
        conferenceIdEncryption = conferenceIdEncryption!!,
        conferenceName = conferenceName!!,
        beginTime = beginTime!!,
        conferenceCity = conferenceCity!!,
        conferenceAddress = conferenceAddress!!,
        participatingObject = participatingObject!!,
        teachers = teachers,
        participantsAll = participantsAll!!,
        applyStatus = applyStatus!!,
        endTime = endTime!!,
        participatingNumber = participatingNumber!!,
        participantsLeft = participantsLeft!!,
        conferenceContent = conferenceContent!!,
        status = status!!,
        adderNo = adderNo!!,
        applyId = applyId!!,
        evaluateFlag = evaluateFlag!!,
        canEvaluate = canEvaluate!!,
        evaluatePage = evaluatePage!!,
        evaluateResultPage = evaluateResultPage!!,
        authorCode = authorCode!!,
        signInTime = signInTime!!,
        signInFlag = signInFlag!!,
        needQrCheckIn = needQrCheckIn!!
      )
    }
    else {
      (this.constructorRef ?:
          ConferenceDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Long::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java,
              List::class.java, String::class.java, String::class.java,
              Long::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // The default-argument constructor takes the 24 values, then the Int mask, then a null
            // marker argument. The first lookup stores it in constructorRef so later calls skip
            // the reflection.
            this.constructorRef = it }).newInstance(
              conferenceIdEncryption,
              conferenceName,
              beginTime,
              conferenceCity,
              conferenceAddress,
              participatingObject,
              teachers,
              participantsAll,
              applyStatus,
              endTime,
              participatingNumber,
              participantsLeft,
              conferenceContent,
              status,
              adderNo,
              applyId,
              evaluateFlag,
              canEvaluate,
              evaluatePage,
              evaluateResultPage,
              authorCode,
              signInTime,
              signInFlag,
              needQrCheckIn,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 24 properties under the same JSON names and in the same order as options. A null
   * value_ is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ConferenceDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("conferenceIdEncryption")
    this.stringAdapter.toJson(writer, value_.conferenceIdEncryption)

    writer.name("conferenceName")
    this.stringAdapter.toJson(writer, value_.conferenceName)

    writer.name("beginTime")
    this.longAdapter.toJson(writer, value_.beginTime)

    writer.name("conferenceCity")
    this.stringAdapter.toJson(writer, value_.conferenceCity)

    writer.name("conferenceAddress")
    this.stringAdapter.toJson(writer, value_.conferenceAddress)

    writer.name("participatingObject")
    this.stringAdapter.toJson(writer, value_.participatingObject)

    writer.name("teachers")
    // teachers may be null; whether a null comes out as a JSON null or the name is dropped depends
    // on the writer's serializeNulls setting.
    this.nullableListOfConferenceLecturerAdapter.toJson(writer, value_.teachers)

    writer.name("participantsAll")
    this.stringAdapter.toJson(writer, value_.participantsAll)

    writer.name("applyStatus")
    this.stringAdapter.toJson(writer, value_.applyStatus)

    writer.name("endTime")
    this.longAdapter.toJson(writer, value_.endTime)

    writer.name("participatingNumber")
    this.stringAdapter.toJson(writer, value_.participatingNumber)

    writer.name("participantsLeft")
    this.stringAdapter.toJson(writer, value_.participantsLeft)

    writer.name("conferenceContent")
    this.stringAdapter.toJson(writer, value_.conferenceContent)

    writer.name("status")
    this.stringAdapter.toJson(writer, value_.status)

    writer.name("adderNo")
    this.stringAdapter.toJson(writer, value_.adderNo)

    writer.name("applyId")
    this.stringAdapter.toJson(writer, value_.applyId)

    writer.name("evaluateFlag")
    this.stringAdapter.toJson(writer, value_.evaluateFlag)

    writer.name("canEvaluate")
    this.stringAdapter.toJson(writer, value_.canEvaluate)

    writer.name("evaluatePage")
    this.stringAdapter.toJson(writer, value_.evaluatePage)

    writer.name("evaluateResultPage")
    this.stringAdapter.toJson(writer, value_.evaluateResultPage)

    writer.name("authorCode")
    this.stringAdapter.toJson(writer, value_.authorCode)

    writer.name("signInTime")
    this.stringAdapter.toJson(writer, value_.signInTime)

    writer.name("signInFlag")
    this.stringAdapter.toJson(writer, value_.signInFlag)

    writer.name("needQrCheckIn")
    this.stringAdapter.toJson(writer, value_.needQrCheckIn)

    writer.endObject()
  }
}
