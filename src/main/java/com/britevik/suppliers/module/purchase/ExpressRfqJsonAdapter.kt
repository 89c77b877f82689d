/*
 * Converts ExpressRfq objects to and from JSON objects whose sixteen keys all hold strings.
 * fromJson reads keys in any order through the shared options table and records each key it sees
 * by clearing one bit of mask0. It then builds the object with the plain constructor when all
 * sixteen keys arrived, and otherwise with the Kotlin defaults constructor, which it looks up once
 * by reflection and keeps in constructorRef. toJson writes the same sixteen keys back in a fixed
 * order through the one stringAdapter. A JSON null for any key is rejected while reading.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExpressRfqJsonAdapter(moshi: Moshi) : JsonAdapter<ExpressRfq>() {
  /**
   * The position of each name here is the index selectName returns and also the mask0 bit that
   * fromJson clears. Reordering or inserting names must therefore be matched in the when branches
   * and in the masks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eRfqId", "buyerName",
      "buyerCompanyName", "buyerComCountry", "subject", "discussFlag", "estimatedQuantity",
      "estimatedQuantityType", "pushTime", "validateTimeEnd", "isRecommended", "countryImage",
      "valid", "qualityType", "languageDescCn", "languageDescEn")

  /**
   * One non-null String adapter serves all sixteen fields in both directions. A JSON null reaching
   * it comes back as null, and fromJson turns that into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eRfqId")

  @Volatile
  private var constructorRef: Constructor<ExpressRfq>? = null

  override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("ExpressRfq").append(')').toString()

  /**
   * Reads one JSON object into an ExpressRfq: the fields start as null, each recognised key fills
   * its variable, and unknown keys are skipped. The reader must be positioned at the start of an
   * object. A JSON null for any known key throws through Util.unexpectedNull, naming the key and
   * the reader's path.
   */
  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ExpressRfq {
    // Bit i stays 1 until key i is read. All 32 bits start set and the upper 16 are never cleared,
    // so a complete object ends at 0xffff0000.
    var mask0 = -1
    var eRfqId: String? = null
    var buyerName: String? = null
    var buyerCompanyName: String? = null
    var buyerComCountry: String? = null
    var subject: String? = null
    var discussFlag: String? = null
    var estimatedQuantity: String? = null
    var estimatedQuantityType: String? = null
    var pushTime: String? = null
    var validateTimeEnd: String? = null
    var isRecommended: String? = null
    var countryImage: String? = null
    var valid: String? = null
    var qualityType: String? = null
    var languageDescCn: String? = null
    var languageDescEn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice is read twice; the later value wins and its bit is simply cleared again.
      when (reader.selectName(options)) {
        0 -> {
            eRfqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eRfqId",
                "eRfqId", reader)
            // 0xfffffffe has only bit 0 clear, marking eRfqId as present; each later branch clears
            // the next bit, up to bit 15 for languageDescEn.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            buyerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerName",
                "buyerName", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        2 -> {
            buyerCompanyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerCompanyName",
                "buyerCompanyName", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        3 -> {
            buyerComCountry = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerComCountry",
                "buyerComCountry", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
            subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
                "subject", reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
        5 -> {
            discussFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("discussFlag",
                "discussFlag", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
        6 -> {
            estimatedQuantity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedQuantity",
                "estimatedQuantity", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
        7 -> {
            estimatedQuantityType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedQuantityType",
                "estimatedQuantityType", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
        8 -> {
            pushTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushTime",
                "pushTime", reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
        9 -> {
            validateTimeEnd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validateTimeEnd",
                "validateTimeEnd", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }
        10 -> {
            isRecommended = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRecommended",
                "isRecommended", reader)
            mask0 = mask0 and 0xfffffbff.toInt()
          }
        11 -> {
            countryImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryImage",
                "countryImage", reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
          }
        12 -> {
            valid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid",
                reader)
            mask0 = mask0 and 0xffffefff.toInt()
          }
        13 -> {
            qualityType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qualityType",
                "qualityType", reader)
            mask0 = mask0 and 0xffffdfff.toInt()
          }
        14 -> {
            languageDescCn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("languageDescCn",
                "languageDescCn", reader)
            mask0 = mask0 and 0xffffbfff.toInt()
          }
        15 -> {
            languageDescEn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("languageDescEn",
                "languageDescEn", reader)
            mask0 = mask0 and 0xffff7fff.toInt()
          }
        -1 -> {
            // Keys outside options yield -1. Both the name and its whole value, including nested
            // objects or arrays, are skipped so the loop stays aligned with the next key.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: if the JSON carried every key except pushTime, bit 8 stays set, mask0 is
    // 0xffff0100, and the else branch runs. The !! assertions below are reached only when all
    // sixteen bits were cleared, so every variable has been assigned a non-null string.
    return if (mask0 == 0xffff0000.toInt()) {
      ExpressRfq(
        eRfqId = eRfqId!!,
        buyerName = buyerName!!,
        buyerCompanyName = buyerCompanyName!!,
        buyerComCountry = buyerComCountry!!,
        subject = subject!!,
        discussFlag = discussFlag!!,
        estimatedQuantity = estimatedQuantity!!,
        estimatedQuantityType = estimatedQuantityType!!,
        pushTime = pushTime!!,
        validateTimeEnd = validateTimeEnd!!,
        isRecommended = isRecommended!!,
        countryImage = countryImage!!,
        valid = valid!!,
        qualityType = qualityType!!,
        languageDescCn = languageDescCn!!,
        languageDescEn = languageDescEn!!
      )
    } else {
      // Looks up the Kotlin defaults constructor: sixteen Strings, then the int bit mask and a
      // marker argument. Each set bit in mask0 tells it to use that parameter's default instead of
      // the passed value, which for a missing key is null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ExpressRfq> = this.constructorRef ?: ExpressRfq::class.java.getDeclaredConstructor(String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Argument order must match the parameter list above; the trailing null fills the marker
      // slot.
      localConstructor.newInstance(
          eRfqId,
          buyerName,
          buyerCompanyName,
          buyerComCountry,
          subject,
          discussFlag,
          estimatedQuantity,
          estimatedQuantityType,
          pushTime,
          validateTimeEnd,
          isRecommended,
          countryImage,
          valid,
          qualityType,
          languageDescCn,
          languageDescEn,
          mask0,
          null)
    }
  }

  /**
   * Writes all sixteen keys in the order of options. Each value goes through the non-null
   * stringAdapter, so the object must carry every field.
   */
  override fun toJson(writer: JsonWriter, value_: ExpressRfq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eRfqId")
    stringAdapter.toJson(writer, value_.eRfqId)
    writer.name("buyerName")
    stringAdapter.toJson(writer, value_.buyerName)
    writer.name("buyerCompanyName")
    stringAdapter.toJson(writer, value_.buyerCompanyName)
    writer.name("buyerComCountry")
    stringAdapter.toJson(writer, value_.buyerComCountry)
    writer.name("subject")
    stringAdapter.toJson(writer, value_.subject)
    writer.name("discussFlag")
    stringAdapter.toJson(writer, value_.discussFlag)
    writer.name("estimatedQuantity")
    stringAdapter.toJson(writer, value_.estimatedQuantity)
    writer.name("estimatedQuantityType")
    stringAdapter.toJson(writer, value_.estimatedQuantityType)
    writer.name("pushTime")
    stringAdapter.toJson(writer, value_.pushTime)
    writer.name("validateTimeEnd")
    stringAdapter.toJson(writer, value_.validateTimeEnd)
    writer.name("isRecommended")
    stringAdapter.toJson(writer, value_.isRecommended)
    writer.name("countryImage")
    stringAdapter.toJson(writer, value_.countryImage)
    writer.name("valid")
    stringAdapter.toJson(writer, value_.valid)
    writer.name("qualityType")
    stringAdapter.toJson(writer, value_.qualityType)
    writer.name("languageDescCn")
    stringAdapter.toJson(writer, value_.languageDescCn)
    writer.name("languageDescEn")
    stringAdapter.toJson(writer, value_.languageDescEn)
    writer.endObject()
  }
}
