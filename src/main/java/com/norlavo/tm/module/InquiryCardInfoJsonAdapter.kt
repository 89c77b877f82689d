/*
 * Converts InquiryCardInfo to and from JSON with Moshi, using one adapter per field type. fromJson
 * walks the object and, through the options table, maps each known name to an index, a local
 * variable and one bit of mask0. When all 26 fields were seen, it calls the primary constructor
 * directly. Otherwise it calls the Kotlin defaults constructor by reflection with the mask, so
 * absent fields get their declared defaults, and caches that constructor in constructorRef. toJson
 * writes the 26 names back in the same order.
 */
package com.norlavo.tm.module

import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InquiryCardInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InquiryCardInfo>() {
    /**
     * The position of each name is the index selectName returns, and it must match the when branch
     * and its mask bit. Adding a field means adding it here, adding a branch that clears bit 1 shl
     * index, and adding its type to the reflective constructor lookup.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mailId", "encodeMailId", "subject", "attachNum", "productId", "mailContent",
            "inquiryStatus", "replyStatus", "senderComId", "senderOperatorNo", "receiverComId",
            "receiverOperatorNo", "date", "senderCompanyName", "senderFullName", "receiverFullName",
            "receiverCompanyName", "payTemplateFlag", "mailSite", "translationFlag", "products",
            "assign", "onlyOssCheckAssign", "contactReadFlag", "jumpToTarget", "userNickName"
    )

    /**
     * One adapter serves all 22 String fields; the last argument is only the name Moshi uses in
     * its messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "mailId")

    /**
     * attachNum is the only non-nullable field, so a JSON null for it is rejected in branch 3
     * instead of being stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "attachNum")

    private val nullableArrayListOfMessageDetailProductAdapter:
            JsonAdapter<ArrayList<MessageDetailProduct>?> =
            moshi.adapter<ArrayList<MessageDetailProduct>?>(Types.newParameterizedType(ArrayList::class.java, MessageDetailProduct::class.java), emptySet(), "products")

    /**
     * The boxed Boolean type is used so that assign and onlyOssCheckAssign can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "assign")

    /**
     * Lazily filled on the first fromJson call that lacks a field. Two threads may both look it
     * up, but they store the same constructor, and the volatile write makes it visible to later
     * calls.
     */
    @Volatile
    private var constructorRef: Constructor<InquiryCardInfo>? = null

    override fun toString(): String {
        // 37 is exactly the length of "GeneratedJsonAdapter(InquiryCardInfo)": 21 + 15 + 1
        // characters.
        val result = StringBuilder(37)
        result.append("GeneratedJsonAdapter(").append("InquiryCardInfo").append(')')
        return result.toString()
    }


    override fun fromJson(reader: JsonReader): InquiryCardInfo {
        var mailId: String? = null
        var encodeMailId: String? = null
        var subject: String? = null
        // Starts at 0 rather than null because the defaults constructor takes a primitive int.
        // When the key is absent, bit 3 stays set and the class default replaces this 0.
        var attachNum: Int? = 0
        var productId: String? = null
        var mailContent: String? = null
        var inquiryStatus: String? = null
        var replyStatus: String? = null
        var senderComId: String? = null
        var senderOperatorNo: String? = null
        var receiverComId: String? = null
        var receiverOperatorNo: String? = null
        var date: String? = null
        var senderCompanyName: String? = null
        var senderFullName: String? = null
        var receiverFullName: String? = null
        var receiverCompanyName: String? = null
        var payTemplateFlag: String? = null
        var mailSite: String? = null
        var translationFlag: String? = null
        var products: ArrayList<MessageDetailProduct>? = null
        var assign: Boolean? = null
        var onlyOssCheckAssign: Boolean? = null
        var contactReadFlag: String? = null
        var jumpToTarget: String? = null
        var userNickName: String? = null
        // -1 has all 32 bits set. Branch n clears bit n, so a bit still set after the loop marks a
        // field absent from the JSON. Bits 26 to 31 are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, including any nested object or array, so parsing goes
                    // on with the next name.
                    reader.skipValue()
                }
                0 -> {
                    mailId = nullableStringAdapter.fromJson(reader)
                    // A JSON null still counts as present: the bit is cleared and the field gets
                    // null, not its default.
                    mask0 = mask0 and 0x0000001.inv()
                }
                1 -> {
                    encodeMailId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }
                2 -> {
                    subject = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    // A missing attachNum falls back to the default, but an explicit null throws a
                    // JsonDataException that names the field and the reader path.
                    attachNum = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("attachNum", "attachNum",
                                reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
                4 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000010.inv()
                }
                5 -> {
                    mailContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000020.inv()
                }
                6 -> {
                    inquiryStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000040.inv()
                }
                7 -> {
                    replyStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000080.inv()
                }
                8 -> {
                    senderComId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000100.inv()
                }
                9 -> {
                    senderOperatorNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000200.inv()
                }
                10 -> {
                    receiverComId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000400.inv()
                }
                11 -> {
                    receiverOperatorNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000800.inv()
                }
                12 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0001000.inv()
                }
                13 -> {
                    senderCompanyName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002000.inv()
                }
                14 -> {
                    senderFullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004000.inv()
                }
                15 -> {
                    receiverFullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008000.inv()
                }
                16 -> {
                    receiverCompanyName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0010000.inv()
                }
                17 -> {
                    payTemplateFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0020000.inv()
                }
                18 -> {
                    mailSite = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0040000.inv()
                }
                19 -> {
                    translationFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0080000.inv()
                }
                20 -> {
                    // Each list element is parsed by whatever adapter Moshi has for
                    // MessageDetailProduct.
                    products = nullableArrayListOfMessageDetailProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0100000.inv()
                }
                21 -> {
                    assign = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0200000.inv()
                }
                22 -> {
                    onlyOssCheckAssign = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400000.inv()
                }
                23 -> {
                    contactReadFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0800000.inv()
                }
                24 -> {
                    jumpToTarget = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000000.inv()
                }
                25 -> {
                    userNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000000.inv()
                }
            }
        }
        reader.endObject()
        // 0xfc000000 has only the top six bits set, so this holds exactly when all 26 fields were
        // read. If only "date" is missing, bit 12 (0x1000) stays set, mask0 is 0xfc001000, and the
        // else path runs. A repeated key just overwrites the value, because its bit is already
        // clear.
        if (mask0 == 0xfc000000.toInt()) {
            // attachNum cannot be null here, since its bit is cleared only after a non-null read.
            @Suppress("UNCHECKED_CAST")
            return InquiryCardInfo(
                mailId = mailId,
                encodeMailId = encodeMailId,
                subject = subject,
                attachNum = attachNum as kotlin.Int,
                productId = productId,
                mailContent = mailContent,
                inquiryStatus = inquiryStatus,
                replyStatus = replyStatus,
                senderComId = senderComId,
                senderOperatorNo = senderOperatorNo,
                receiverComId = receiverComId,
                receiverOperatorNo = receiverOperatorNo,
                date = date,
                senderCompanyName = senderCompanyName,
                senderFullName = senderFullName,
                receiverFullName = receiverFullName,
                receiverCompanyName = receiverCompanyName,
                payTemplateFlag = payTemplateFlag,
                mailSite = mailSite,
                translationFlag = translationFlag,
                products = products,
                assign = assign,
                onlyOssCheckAssign = onlyOssCheckAssign,
                contactReadFlag = contactReadFlag,
                jumpToTarget = jumpToTarget,
                userNickName = userNickName
            )
        } else {
            // Some fields were absent, so the constructor that fills in their
            // defaults is looked up by reflection and given the mask
            val localConstructorRef = this.constructorRef
                    ?: InquiryCardInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, ArrayList::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The 26 values are followed by mask0, whose set bits make the constructor ignore
            // those arguments and use the declared defaults, and by null in the marker slot that
            // tells this constructor apart from the primary one.
            return localConstructorRef.newInstance(
                    /* p0 = */ mailId,
                    /* p1 = */ encodeMailId,
                    /* p2 = */ subject,
                    /* p3 = */ attachNum,
                    /* p4 = */ productId,
                    /* p5 = */ mailContent,
                    /* p6 = */ inquiryStatus,
                    /* p7 = */ replyStatus,
                    /* p8 = */ senderComId,
                    /* p9 = */ senderOperatorNo,
                    /* p10 = */ receiverComId,
                    /* p11 = */ receiverOperatorNo,
                    /* p12 = */ date,
                    /* p13 = */ senderCompanyName,
                    /* p14 = */ senderFullName,
                    /* p15 = */ receiverFullName,
                    /* p16 = */ receiverCompanyName,
                    /* p17 = */ payTemplateFlag,
                    /* p18 = */ mailSite,
                    /* p19 = */ translationFlag,
                    /* p20 = */ products,
                    /* p21 = */ assign,
                    /* p22 = */ onlyOssCheckAssign,
                    /* p23 = */ contactReadFlag,
                    /* p24 = */ jumpToTarget,
                    /* p25 = */ userNickName,
                    /* p26 = */ mask0,
                    /* p27 = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InquiryCardInfo?) {
        // A null object can only be written through the adapter returned by nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Each name is followed at once by its value, in the same order as options. Null fields
        // are passed on to their field adapters.
        writer.beginObject()
        writer.name("mailId")
        nullableStringAdapter.toJson(writer, value.mailId)
        writer.name("encodeMailId")
        nullableStringAdapter.toJson(writer, value.encodeMailId)
        writer.name("subject")
        nullableStringAdapter.toJson(writer, value.subject)
        writer.name("attachNum")
        // Written as a JSON number; it is never null, so the non-null adapter is enough.
        intAdapter.toJson(writer, value.attachNum)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value.productId)
        writer.name("mailContent")
        nullableStringAdapter.toJson(writer, value.mailContent)
        writer.name("inquiryStatus")
        nullableStringAdapter.toJson(writer, value.inquiryStatus)
        writer.name("replyStatus")
        nullableStringAdapter.toJson(writer, value.replyStatus)
        writer.name("senderComId")
        nullableStringAdapter.toJson(writer, value.senderComId)
        writer.name("senderOperatorNo")
        nullableStringAdapter.toJson(writer, value.senderOperatorNo)
        writer.name("receiverComId")
        nullableStringAdapter.toJson(writer, value.receiverComId)
        writer.name("receiverOperatorNo")
        nullableStringAdapter.toJson(writer, value.receiverOperatorNo)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("senderCompanyName")
        nullableStringAdapter.toJson(writer, value.senderCompanyName)
        writer.name("senderFullName")
        nullableStringAdapter.toJson(writer, value.senderFullName)
        writer.name("receiverFullName")
        nullableStringAdapter.toJson(writer, value.receiverFullName)
        writer.name("receiverCompanyName")
        nullableStringAdapter.toJson(writer, value.receiverCompanyName)
        writer.name("payTemplateFlag")
        nullableStringAdapter.toJson(writer, value.payTemplateFlag)
        writer.name("mailSite")
        nullableStringAdapter.toJson(writer, value.mailSite)
        writer.name("translationFlag")
        nullableStringAdapter.toJson(writer, value.translationFlag)
        writer.name("products")
        nullableArrayListOfMessageDetailProductAdapter.toJson(writer, value.products)
        writer.name("assign")
        nullableBooleanAdapter.toJson(writer, value.assign)
        writer.name("onlyOssCheckAssign")
        nullableBooleanAdapter.toJson(writer, value.onlyOssCheckAssign)
        writer.name("contactReadFlag")
        nullableStringAdapter.toJson(writer, value.contactReadFlag)
        writer.name("jumpToTarget")
        nullableStringAdapter.toJson(writer, value.jumpToTarget)
        writer.name("userNickName")
        nullableStringAdapter.toJson(writer, value.userNickName)
        writer.endObject()
    }
}
