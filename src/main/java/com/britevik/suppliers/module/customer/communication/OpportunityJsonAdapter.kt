/*
 * Converts Opportunity objects to and from JSON objects with Moshi, handing list, string and
 * OrderInfo values to adapters obtained from the Moshi instance at construction. Reading walks the
 * object's keys, stores each known value in a local, and records in a bit mask which constructor
 * parameters were seen. When every constructor key was present the object is built directly;
 * otherwise a constructor found by reflection receives the mask so that missing parameters get
 * their declared defaults. showTmInquiry is not a constructor parameter and is assigned
 * afterwards. Writing emits all eighteen keys in a fixed order.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OpportunityJsonAdapter(moshi: Moshi) : JsonAdapter<Opportunity>() {
    /**
     * Key order matters: selectName returns the position of the matched key in this list, and the
     * when branches and mask bits in fromJson use those positions, so inserting a key means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tmMessages", "inquiryType",
            "label", "prodName", "prodPicUrl", "productId", "mailId", "mailAction",
            "mailActionUsername", "sendTime", "source", "subject", "content", "tmInquiry", "rfqId",
            "orderInfo", "customerDomainId", "showTmInquiry")

    /**
     * The list adapter is obtained once from the Moshi instance, so how TmMessage entries are read
     * and written depends on what that instance provides for TmMessage.
     */
    private val nullableListOfTmMessageAdapter: JsonAdapter<List<TmMessage>?> =
            moshi.adapter<List<TmMessage>?>(Types.newParameterizedType(List::class.java,
            TmMessage::class.java), emptySet(), "tmMessages")

    /**
     * One String adapter serves every String field; the name passed in only labels the lookup,
     * which is why it names just the first field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "inquiryType")

    private val nullableOrderInfoAdapter: JsonAdapter<OrderInfo?> = moshi.adapter<OrderInfo?>(OrderInfo::class.java,
            emptySet(), "orderInfo")

    @Volatile
    private var constructorRef: Constructor<Opportunity>? = null

    /**
     * 33 is the exact length of GeneratedJsonAdapter(Opportunity): 20 + 1 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("Opportunity").append(')') }

    /**
     * Fails through the reader if the next token is not an object. A key that appears twice keeps
     * its last value, and a key given as JSON null still counts as present, so null rather than
     * the default reaches the constructor.
     */
    override fun fromJson(reader: JsonReader): Opportunity {
        var tmMessages: List<TmMessage>? = null
        var inquiryType: String? = null
        var label: String? = null
        var prodName: String? = null
        var prodPicUrl: String? = null
        var productId: String? = null
        var mailId: String? = null
        var mailAction: String? = null
        var mailActionUsername: String? = null
        var sendTime: String? = null
        var source: String? = null
        var subject: String? = null
        var content: String? = null
        var tmInquiry: String? = null
        var rfqId: String? = null
        var orderInfo: OrderInfo? = null
        var customerDomainId: String? = null
        var showTmInquiry: String? = null
        // mask0 starts with all 32 bits set, and bit i is cleared when the key at option index i
        // is read, so a bit still set means "use the default". mask1 only records whether
        // showTmInquiry was seen.
        var mask0 = -1
        var mask1 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tmMessages = nullableListOfTmMessageAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    inquiryType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    prodName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    prodPicUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    mailId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    mailAction = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    mailActionUsername = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    sendTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    subject = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4096.inv())
                }
                13 -> {
                    tmInquiry = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8192.inv())
                }
                14 -> {
                    rfqId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16384.inv())
                }
                15 -> {
                    orderInfo = nullableOrderInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (32768.inv())
                }
                16 -> {
                    customerDomainId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (65536.inv())
                }
                17 -> {
                    showTmInquiry = nullableStringAdapter.fromJson(reader)
                    // showTmInquiry is not a constructor parameter, so it is tracked in mask1
                    // instead of in bit 17 of mask0.
                    mask1 = 0x1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffe0000 is -1 with the low 17 bits cleared, meaning all 17 constructor keys were
        // read. Example: a body with only label and rfqId clears bits 2 and 14, which gives
        // 0xffffbffb. The else branch then runs, and the other 15 parameters take their defaults.
        return if (mask0 == 0xfffe0000.toInt()) {
            Opportunity(
                tmMessages = tmMessages,
                inquiryType = inquiryType,
                label = label,
                prodName = prodName,
                prodPicUrl = prodPicUrl,
                productId = productId,
                mailId = mailId,
                mailAction = mailAction,
                mailActionUsername = mailActionUsername,
                sendTime = sendTime,
                source = source,
                subject = subject,
                content = content,
                tmInquiry = tmInquiry,
                rfqId = rfqId,
                orderInfo = orderInfo,
                customerDomainId = customerDomainId
            ).also {
                // Assigned only when the key was read, so an absent key leaves the value the
                // object was built with, while an explicit null overwrites it.
                if (mask1 != 0) {
                    it.showTmInquiry = showTmInquiry
                }
            }
        } else {
            // The argument types must be the 17 properties in constructor order, then int for the
            // mask, then the marker type; any mismatch makes getDeclaredConstructor throw
            // NoSuchMethodException.
            val localConstructorRef = constructorRef ?: Opportunity::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                OrderInfo::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                this@OpportunityJsonAdapter.constructorRef = this
            }
            // Because this goes through reflection, an exception thrown inside the Opportunity
            // constructor arrives wrapped in InvocationTargetException.
            localConstructorRef.newInstance(
                /* tmMessages = */ tmMessages,
                /* inquiryType = */ inquiryType,
                /* label = */ label,
                /* prodName = */ prodName,
                /* prodPicUrl = */ prodPicUrl,
                /* productId = */ productId,
                /* mailId = */ mailId,
                /* mailAction = */ mailAction,
                /* mailActionUsername = */ mailActionUsername,
                /* sendTime = */ sendTime,
                /* source = */ source,
                /* subject = */ subject,
                /* content = */ content,
                /* tmInquiry = */ tmInquiry,
                /* rfqId = */ rfqId,
                /* orderInfo = */ orderInfo,
                /* customerDomainId = */ customerDomainId,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
            ).also {
                if (mask1 != 0) {
                    it.showTmInquiry = showTmInquiry
                }
            }
        }
    }

    /**
     * Throws instead of writing null, so callers must wrap the adapter with nullSafe() for
     * nullable values. Every key is written even when its value is null, and the writer's
     * serializeNulls setting decides whether such keys appear.
     */
    override fun toJson(writer: JsonWriter, value_: Opportunity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tmMessages")
        nullableListOfTmMessageAdapter.toJson(writer, value_.tmMessages)
        writer.name("inquiryType")
        nullableStringAdapter.toJson(writer, value_.inquiryType)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("prodName")
        nullableStringAdapter.toJson(writer, value_.prodName)
        writer.name("prodPicUrl")
        nullableStringAdapter.toJson(writer, value_.prodPicUrl)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.name("mailId")
        nullableStringAdapter.toJson(writer, value_.mailId)
        writer.name("mailAction")
        nullableStringAdapter.toJson(writer, value_.mailAction)
        writer.name("mailActionUsername")
        nullableStringAdapter.toJson(writer, value_.mailActionUsername)
        writer.name("sendTime")
        nullableStringAdapter.toJson(writer, value_.sendTime)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("subject")
        nullableStringAdapter.toJson(writer, value_.subject)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("tmInquiry")
        nullableStringAdapter.toJson(writer, value_.tmInquiry)
        writer.name("rfqId")
        nullableStringAdapter.toJson(writer, value_.rfqId)
        writer.name("orderInfo")
        nullableOrderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.name("customerDomainId")
        nullableStringAdapter.toJson(writer, value_.customerDomainId)
        // showTmInquiry is written along with the constructor fields, so JSON produced here reads
        // back through the mask1 path and keeps the property's value.
        writer.name("showTmInquiry")
        nullableStringAdapter.toJson(writer, value_.showTmInquiry)
        writer.endObject()
    }
}
