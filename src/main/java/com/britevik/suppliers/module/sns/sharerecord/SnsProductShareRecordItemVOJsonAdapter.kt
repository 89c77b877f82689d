/*
 * Converts SnsProductShareRecordItemVO to and from JSON objects with Moshi, handing each property
 * to a nested adapter for its type. fromJson reads the keys into locals and records in a bitmask
 * which of the fourteen constructor parameters were present. It then builds the object either with
 * the plain constructor, when all fourteen were read, or with a cached reflective defaults
 * constructor that receives the mask. The contentList key is kept apart: it is not a constructor
 * parameter, and it is assigned to the built object afterwards, only when the key was present.
 * toJson writes all fifteen keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.britevik.suppliers.module.sns.SNSProductShareInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsProductShareRecordItemVOJsonAdapter(moshi: Moshi) :
    JsonAdapter<SnsProductShareRecordItemVO>() {

    /**
     * Holds the defaults constructor after the first read that lacks a key, so later reads reuse
     * it. The volatile field makes the stored reference visible to other threads. Two threads
     * racing may each look it up and store it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SnsProductShareRecordItemVO>? = null

    /**
     * selectName returns the position of the matched name in this list, so this order must match
     * the when-branches in fromJson and the bit each branch clears. Reordering names without them
     * would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of("applyUserName", "picUrl", "prodId", "prodName",
        "productDetailUrl", "productStatus", "snsSignUpRulesDTO", "campaignNameList",
        "snsProductShareInfoVO", "shareTimes", "clickTimes", "lastShareTimeStr",
        "recentSharePlatform", "recentShareName", "contentList")

    /**
     * One String adapter serves all eleven string properties, for both reading and writing.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
        "applyUserName")

    private val nullableSnsSignUpRulesDTOAdapter = moshi.adapter<SnsSignUpRulesDTO?>(SnsSignUpRulesDTO::class.java,
        emptySet(), "snsSignUpRulesDTO")

    /**
     * Built from the parameterized type List<String>, so the list's elements are read and written
     * as strings.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "campaignNameList")

    private val nullableSNSProductShareInfoAdapter = moshi.adapter<SNSProductShareInfo?>(SNSProductShareInfo::class.java,
        emptySet(), "snsProductShareInfoVO")

    private val nullableListOfShareRecordContentAdapter = moshi.adapter<List<ShareRecordContent>?>(Types.newParameterizedType(List::class.java, ShareRecordContent::class.java), emptySet(), "contentList")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SnsProductShareRecordItemVO" + ")"


    /**
     * Reads one JSON object. A key seen twice keeps its last value. A key given as explicit null
     * still counts as present, so the null replaces the constructor default instead of letting the
     * default apply.
     */
    override fun fromJson(reader: JsonReader): SnsProductShareRecordItemVO {
        var applyUserName: String? = null
        var picUrl: String? = null
        var prodId: String? = null
        var prodName: String? = null
        var productDetailUrl: String? = null
        var productStatus: String? = null
        var snsSignUpRulesDTO: SnsSignUpRulesDTO? = null
        var campaignNameList: List<String>? = null
        var snsProductShareInfoVO: SNSProductShareInfo? = null
        var shareTimes: String? = null
        var clickTimes: String? = null
        var lastShareTimeStr: String? = null
        var recentSharePlatform: String? = null
        var recentShareName: String? = null
        var contentList: List<ShareRecordContent>? = null
        var contentListSet = false
        // Each cleared bit marks a constructor parameter read from the JSON; the rest take their defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    applyUserName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    picUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    prodId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    prodName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    productDetailUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    productStatus = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    snsSignUpRulesDTO = nullableSnsSignUpRulesDTOAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    campaignNameList = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    snsProductShareInfoVO = nullableSNSProductShareInfoAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    shareTimes = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    clickTimes = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    lastShareTimeStr = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    recentSharePlatform = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    recentShareName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                // contentList has no mask bit because it is not passed to the constructor. The
                // flag records presence instead, so it is set even when the value read is null.
                14 -> { contentList = nullableListOfShareRecordContentAdapter.fromJson(reader)
                    contentListSet = true }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: SnsProductShareRecordItemVO
        // 0xffffc000 is -1 with the low fourteen bits cleared, meaning every constructor parameter
        // was read. For example, JSON lacking only prodName leaves bit 0x8 set, giving 0xffffc008.
        // That takes the reflective branch, so prodName keeps its declared default.
        if (mask == 0xffffc000.toInt()) {
            result = SnsProductShareRecordItemVO(
                applyUserName = applyUserName,
                picUrl = picUrl,
                prodId = prodId,
                prodName = prodName,
                productDetailUrl = productDetailUrl,
                productStatus = productStatus,
                snsSignUpRulesDTO = snsSignUpRulesDTO,
                campaignNameList = campaignNameList,
                snsProductShareInfoVO = snsProductShareInfoVO,
                shareTimes = shareTimes,
                clickTimes = clickTimes,
                lastShareTimeStr = lastShareTimeStr,
                recentSharePlatform = recentSharePlatform,
                recentShareName = recentShareName
            )
        } else {
            // Use the synthetic defaults constructor so missing parameters keep their default values.
            val localConstructor: Constructor<SnsProductShareRecordItemVO> = this.constructorRef
                ?: SnsProductShareRecordItemVO::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, SnsSignUpRulesDTO::class.java,
                    List::class.java, SNSProductShareInfo::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then the mask telling the constructor
            // which parameters to replace with defaults, then null for the trailing marker
            // parameter.
            result = localConstructor.newInstance(
                applyUserName,
                picUrl,
                prodId,
                prodName,
                productDetailUrl,
                productStatus,
                snsSignUpRulesDTO,
                campaignNameList,
                snsProductShareInfoVO,
                shareTimes,
                clickTimes,
                lastShareTimeStr,
                recentSharePlatform,
                recentShareName,
                mask,
                null
            )
        }
        // Assigned only when the key appeared. A missing contentList leaves whatever value the
        // object set up on construction, while an explicit null clears it.
        if (contentListSet) {
            result.contentList = contentList
        }
        return result
    }


    /**
     * Writes every property, contentList included, as a name followed by its value, in the same
     * order as the read options. A null object is rejected rather than written, so callers that
     * may pass null need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SnsProductShareRecordItemVO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("applyUserName")
        nullableStringAdapter.toJson(writer, value_.applyUserName)

        writer.name("picUrl")
        nullableStringAdapter.toJson(writer, value_.picUrl)

        writer.name("prodId")
        nullableStringAdapter.toJson(writer, value_.prodId)

        writer.name("prodName")
        nullableStringAdapter.toJson(writer, value_.prodName)

        writer.name("productDetailUrl")
        nullableStringAdapter.toJson(writer, value_.productDetailUrl)

        writer.name("productStatus")
        nullableStringAdapter.toJson(writer, value_.productStatus)

        writer.name("snsSignUpRulesDTO")
        nullableSnsSignUpRulesDTOAdapter.toJson(writer, value_.snsSignUpRulesDTO)

        writer.name("campaignNameList")
        nullableListOfStringAdapter.toJson(writer, value_.campaignNameList)

        writer.name("snsProductShareInfoVO")
        nullableSNSProductShareInfoAdapter.toJson(writer, value_.snsProductShareInfoVO)

        writer.name("shareTimes")
        nullableStringAdapter.toJson(writer, value_.shareTimes)

        writer.name("clickTimes")
        nullableStringAdapter.toJson(writer, value_.clickTimes)

        writer.name("lastShareTimeStr")
        nullableStringAdapter.toJson(writer, value_.lastShareTimeStr)

        writer.name("recentSharePlatform")
        nullableStringAdapter.toJson(writer, value_.recentSharePlatform)

        writer.name("recentShareName")
        nullableStringAdapter.toJson(writer, value_.recentShareName)

        writer.name("contentList")
        nullableListOfShareRecordContentAdapter.toJson(writer, value_.contentList)

        writer.endObject()
    }
}
