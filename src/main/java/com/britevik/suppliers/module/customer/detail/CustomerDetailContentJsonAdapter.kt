/*
 * Converts CustomerDetailContent to and from JSON objects with Moshi, covering 31 named
 * properties. Reading walks the object once. It matches each name against a fixed options table,
 * decodes the value with a type-specific adapter taken from the Moshi instance at construction,
 * and clears one bit of an int mask for each property seen. If every property arrived, the object
 * is built with a direct constructor call; otherwise the mask marks the missing ones and a
 * reflectively found constructor, cached after first use, applies their Kotlin defaults. Writing
 * emits all 31 names in that same fixed order.
 */
package com.britevik.suppliers.module.customer.detail

import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour
import com.britevik.suppliers.module.message.MessageBehaviorRecordSessionDateContent
import com.britevik.suppliers.module.message.filter.Item
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every nested adapter is looked up once, here, from the given Moshi instance, so one adapter
 * instance can serve many reads and writes without repeating those lookups.
 */
class CustomerDetailContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomerDetailContent>() {

    /**
     * The position of each name in this table is load-bearing. selectName returns it, the when in
     * fromJson branches on it, it is the bit cleared in constructorMask, and it is the parameter
     * slot in both constructor calls. Adding a property means appending here and keeping all of
     * those in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "as", "auditLogoUrl", "avatar", "customerId", "tmUserId",
        "csLevel", "customerType", "emailVerified", "lastLogonTime",
        "lastLoginArea", "remark", "tips", "userDeleted", "comDeleted",
        "userState", "inBlackList", "customer", "customerRemark",
        "favorite", "blocked", "label", "favoriteNum", "blockedNum",
        "session", "sessionDate", "reasons", "behavior",
        "buyerFollowers","hasHistory","auditLogoUrlV2","domainUserId"
    )

    /**
     * Shared by the seven required Boolean properties: as, emailVerified, userDeleted, comDeleted,
     * inBlackList, favorite and blocked. The name argument is just the first property that uses
     * it, not a restriction to that property.
     */
    @Suppress("PrivatePropertyName")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "as"
        )

    /**
     * Serves the seven String properties that must not be null: auditLogoUrl, avatar, customerId,
     * tmUserId, lastLoginArea, remark and userState. Each result is null-checked in fromJson.
     */
    @Suppress("PrivatePropertyName")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "auditLogoUrl"
        )

    /**
     * Serves csLevel, customerType, favoriteNum and blockedNum, all required and null-checked
     * after decoding.
     */
    @Suppress("PrivatePropertyName")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "csLevel"
        )

    /**
     * Only lastLogonTime uses this adapter.
     */
    @Suppress("PrivatePropertyName")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "lastLogonTime"
        )

    /**
     * Same String type as stringAdapter, but typed nullable. It serves tips, hasHistory,
     * auditLogoUrlV2 and domainUserId, whose results are stored without a null check, so a JSON
     * null leaves the property null.
     */
    @Suppress("PrivatePropertyName")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "tips"
        )

    /**
     * Reused for both customer and customerRemark, which share the CustomerDetail type and may
     * both be null.
     */
    @Suppress("PrivatePropertyName")
    private val nullableCustomerDetailAdapter: JsonAdapter<CustomerDetail?> =
        moshi.adapter(
            CustomerDetail::class.java,
            emptySet(),
            "customer"
        )

    /**
     * The parameterized List type gives Moshi the element type, so each array entry is decoded as
     * a Label rather than a raw map.
     */
    @Suppress("PrivatePropertyName")
    private val nullableListOfLabelAdapter: JsonAdapter<List<Label>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Label::class.java
            ),
            emptySet(),
            "label"
        )

    /**
     * Decodes the session array; the list itself may be null.
     */
    @Suppress("PrivatePropertyName")
    private val nullableListOfBehaviorRecordInquiryBetweenUsAdapter:
            JsonAdapter<List<BehaviorRecordInquiryBetweenUs>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BehaviorRecordInquiryBetweenUs::class.java
            ),
            emptySet(),
            "session"
        )

    /**
     * Decodes the sessionDate array into MessageBehaviorRecordSessionDateContent elements.
     */
    @Suppress("PrivatePropertyName")
    private val nullableListOfMessageBehaviorRecordSessionDateContentAdapter:
            JsonAdapter<List<MessageBehaviorRecordSessionDateContent>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MessageBehaviorRecordSessionDateContent::class.java
            ),
            emptySet(),
            "sessionDate"
        )

    /**
     * Decodes the reasons array into Item elements.
     */
    @Suppress("PrivatePropertyName")
    private val nullableListOfItemAdapter: JsonAdapter<List<Item>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Item::class.java
            ),
            emptySet(),
            "reasons"
        )

    /**
     * Decodes the single behavior object, which may be null.
     */
    @Suppress("PrivatePropertyName")
    private val nullableMessageBehaviorRecordBuyerHistoryBehaviourAdapter:
            JsonAdapter<MessageBehaviorRecordBuyerHistoryBehaviour?> =
        moshi.adapter(
            MessageBehaviorRecordBuyerHistoryBehaviour::class.java,
            emptySet(),
            "behavior"
        )

    /**
     * Decodes the buyerFollowers array into FollowerDetail elements.
     */
    @Suppress("PrivatePropertyName")
    private val nullableListOfFollowerDetailAdapter: JsonAdapter<List<FollowerDetail>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FollowerDetail::class.java
            ),
            emptySet(),
            "buyerFollowers"
        )

    @Volatile
    private var constructorRef: Constructor<CustomerDetailContent>? = null

    /**
     * The capacity 43 matches the result exactly: 21 characters of "GeneratedJsonAdapter(", 21 of
     * "CustomerDetailContent" and one closing parenthesis.
     */
    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("CustomerDetailContent")
            append(')')
        }
    }

    /**
     * Consumes one JSON object and returns a CustomerDetailContent. It fails with a
     * JsonDataException when a required property is present but null. Properties that are absent
     * fall back to the class defaults rather than failing.
     */
    override fun fromJson(reader: JsonReader): CustomerDetailContent {
        // -1 has all 32 bits set, so every property starts marked as absent. Each branch below
        // clears its own bit.
        var constructorMask = -1
        reader.beginObject()
        // Holds the value of the "as" property, which is passed to the `as` parameter. The false
        // here and the 0/0L/null starting values below are placeholders only. When a property is
        // absent its bit stays set, and the constructor ignores the placeholder in favor of its
        // own default.
        var enabled: Boolean? = false
        var auditLogoUrl: String? = null
        var avatar: String? = null
        var customerId: String? = null
        var tmUserId: String? = null
        var csLevel: Int? = 0
        var customerType: Int? = 0
        var emailVerified: Boolean? = false
        var lastLogonTime: Long? = 0L
        var lastLoginArea: String? = null
        var remark: String? = null
        var tips: String? = null
        var userDeleted: Boolean? = false
        var comDeleted: Boolean? = false
        var userState: String? = null
        var inBlackList: Boolean? = false
        var customer: CustomerDetail? = null
        var customerRemark: CustomerDetail? = null
        var favorite: Boolean? = false
        var blocked: Boolean? = false
        var label: List<Label>? = null
        var favoriteNum: Int? = 0
        var blockedNum: Int? = 0
        var session: List<BehaviorRecordInquiryBetweenUs>? = null
        var sessionDate: List<MessageBehaviorRecordSessionDateContent>? = null
        var reasons: List<Item>? = null
        var behavior: MessageBehaviorRecordBuyerHistoryBehaviour? = null
        var buyerFollowers: List<FollowerDetail>? = null

        var hasHistory: String? = null
        var auditLogoUrlV2: String? = null
        var domainUserId: String? = null

        // A name that appears twice is decoded twice. The later value overwrites the earlier one,
        // and clearing an already-cleared bit changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // For non-null properties the decoded value is checked before the bit is
                    // cleared, so a JSON null throws here instead of silently becoming a default.
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("as_", "as", reader)
                    }
                    // 0xfffffffe clears bit 0, which matches index 0 ("as") in options. The next
                    // branch clears bit 1 with 0xfffffffd, and so on up to bit 30.
                    constructorMask = constructorMask and 0xfffffffe.toInt()
                }
                1 -> {
                    auditLogoUrl = stringAdapter.fromJson(reader)
                    if (auditLogoUrl == null) {
                        throw Util.unexpectedNull("auditLogoUrl", "auditLogoUrl", reader)
                    }
                    constructorMask = constructorMask and 0xfffffffd.toInt()
                }
                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    }
                    constructorMask = constructorMask and 0xfffffffb.toInt()
                }
                3 -> {
                    customerId = stringAdapter.fromJson(reader)
                    if (customerId == null) {
                        throw Util.unexpectedNull("customerId", "customerId", reader)
                    }
                    constructorMask = constructorMask and 0xfffffff7.toInt()
                }
                4 -> {
                    tmUserId = stringAdapter.fromJson(reader)
                    if (tmUserId == null) {
                        throw Util.unexpectedNull("tmUserId", "tmUserId", reader)
                    }
                    constructorMask = constructorMask and 0xffffffef.toInt()
                }
                5 -> {
                    csLevel = intAdapter.fromJson(reader)
                    if (csLevel == null) {
                        throw Util.unexpectedNull("csLevel", "csLevel", reader)
                    }
                    constructorMask = constructorMask and 0xffffffdf.toInt()
                }
                6 -> {
                    customerType = intAdapter.fromJson(reader)
                    if (customerType == null) {
                        throw Util.unexpectedNull("customerType", "customerType", reader)
                    }
                    constructorMask = constructorMask and 0xffffffbf.toInt()
                }
                7 -> {
                    emailVerified = booleanAdapter.fromJson(reader)
                    if (emailVerified == null) {
                        throw Util.unexpectedNull(
                            "emailVerified",
                            "emailVerified",
                            reader
                        )
                    }
                    constructorMask = constructorMask and 0xffffff7f.toInt()
                }
                8 -> {
                    lastLogonTime = longAdapter.fromJson(reader)
                    if (lastLogonTime == null) {
                        throw Util.unexpectedNull(
                            "lastLogonTime",
                            "lastLogonTime",
                            reader
                        )
                    }
                    constructorMask = constructorMask and 0xfffffeff.toInt()
                }
                9 -> {
                    lastLoginArea = stringAdapter.fromJson(reader)
                    if (lastLoginArea == null) {
                        throw Util.unexpectedNull(
                            "lastLoginArea",
                            "lastLoginArea",
                            reader
                        )
                    }
                    constructorMask = constructorMask and 0xfffffdff.toInt()
                }
                10 -> {
                    remark = stringAdapter.fromJson(reader)
                    if (remark == null) {
                        throw Util.unexpectedNull("remark", "remark", reader)
                    }
                    constructorMask = constructorMask and 0xfffffbff.toInt()
                }
                11 -> {
                    // tips is nullable, so no check is made. A JSON null still clears bit 11,
                    // which passes an explicit null instead of the class default.
                    tips = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfffff7ff.toInt()
                }
                12 -> {
                    userDeleted = booleanAdapter.fromJson(reader)
                    if (userDeleted == null) {
                        throw Util.unexpectedNull("userDeleted", "userDeleted", reader)
                    }
                    constructorMask = constructorMask and 0xffffefff.toInt()
                }
                13 -> {
                    comDeleted = booleanAdapter.fromJson(reader)
                    if (comDeleted == null) {
                        throw Util.unexpectedNull("comDeleted", "comDeleted", reader)
                    }
                    constructorMask = constructorMask and 0xffffdfff.toInt()
                }
                14 -> {
                    userState = stringAdapter.fromJson(reader)
                    if (userState == null) {
                        throw Util.unexpectedNull("userState", "userState", reader)
                    }
                    constructorMask = constructorMask and 0xffffbfff.toInt()
                }
                15 -> {
                    inBlackList = booleanAdapter.fromJson(reader)
                    if (inBlackList == null) {
                        throw Util.unexpectedNull("inBlackList", "inBlackList", reader)
                    }
                    constructorMask = constructorMask and 0xffff7fff.toInt()
                }
                16 -> {
                    // customer and customerRemark both decode through the same adapter, but each
                    // clears its own bit (16 and 17).
                    customer = nullableCustomerDetailAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfffeffff.toInt()
                }
                17 -> {
                    customerRemark = nullableCustomerDetailAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfffdffff.toInt()
                }
                18 -> {
                    favorite = booleanAdapter.fromJson(reader)
                    if (favorite == null) {
                        throw Util.unexpectedNull("favorite", "favorite", reader)
                    }
                    constructorMask = constructorMask and 0xfffbffff.toInt()
                }
                19 -> {
                    blocked = booleanAdapter.fromJson(reader)
                    if (blocked == null) {
                        throw Util.unexpectedNull("blocked", "blocked", reader)
                    }
                    constructorMask = constructorMask and 0xfff7ffff.toInt()
                }
                20 -> {
                    // A null label array is kept as null. The bit is cleared, so the default is
                    // not applied.
                    label = nullableListOfLabelAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xffefffff.toInt()
                }
                21 -> {
                    favoriteNum = intAdapter.fromJson(reader)
                    if (favoriteNum == null) {
                        throw Util.unexpectedNull(
                            "favoriteNum",
                            "favoriteNum",
                            reader
                        )
                    }
                    constructorMask = constructorMask and 0xffdfffff.toInt()
                }
                22 -> {
                    blockedNum = intAdapter.fromJson(reader)
                    if (blockedNum == null) {
                        throw Util.unexpectedNull(
                            "blockedNum",
                            "blockedNum",
                            reader
                        )
                    }
                    constructorMask = constructorMask and 0xffbfffff.toInt()
                }
                23 -> {
                    session =
                        nullableListOfBehaviorRecordInquiryBetweenUsAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xff7fffff.toInt()
                }
                24 -> {
                    sessionDate =
                        nullableListOfMessageBehaviorRecordSessionDateContentAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfeffffff.toInt()
                }
                25 -> {
                    reasons = nullableListOfItemAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfdffffff.toInt()
                }
                26 -> {
                    behavior =
                        nullableMessageBehaviorRecordBuyerHistoryBehaviourAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xfbffffff.toInt()
                }
                27 -> {
                    buyerFollowers = nullableListOfFollowerDetailAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xf7ffffff.toInt()
                }

                // hasHistory is read as a nullable String, not a Boolean, so a JSON boolean here
                // would be rejected by the string adapter.
                28 -> {
                    hasHistory = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xefffffff.toInt()
                }

                29 -> {
                    auditLogoUrlV2 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xdfffffff.toInt()
                }

                // 0xbfffffff clears bit 30, the last property bit. Bit 31 is never cleared, which
                // is why the all-present value below is 0x80000000 rather than 0.
                30 -> {
                    domainUserId = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0xbfffffff.toInt()
                }

                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader at the start of the
                    // next name. This includes nested objects or arrays, so unknown keys never
                    // cause a failure.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. It must follow the loop, and it fails if the reader is not
        // at the end of the object.
        reader.endObject()
        // All 31 properties were present, so no defaults are needed.
        if (constructorMask == 0x80000000.toInt()) {
            // Each !! holds on this path because each required local was either assigned a
            // null-checked value or still holds its non-null placeholder. Every property was seen,
            // so no placeholder survives.
            return CustomerDetailContent(
                `as` = enabled!!,
                auditLogoUrl = auditLogoUrl!!,
                avatar = avatar!!,
                customerId = customerId!!,
                tmUserId = tmUserId!!,
                csLevel = csLevel!!,
                customerType = customerType!!,
                emailVerified = emailVerified!!,
                lastLogonTime = lastLogonTime!!,
                lastLoginArea = lastLoginArea!!,
                remark = remark!!,
                tips = tips,
                userDeleted = userDeleted!!,
                comDeleted = comDeleted!!,
                userState = userState!!,
                inBlackList = inBlackList!!,
                customer = customer,
                customerRemark = customerRemark,
                favorite = favorite!!,
                blocked = blocked!!,
                label = label as MutableList<Label>?,
                favoriteNum = favoriteNum!!,
                blockedNum = blockedNum!!,
                session = session as MutableList<BehaviorRecordInquiryBetweenUs>?,
                sessionDate = sessionDate as MutableList<MessageBehaviorRecordSessionDateContent>?,
                reasons = reasons as MutableList<Item>?,
                behavior = behavior,
                buyerFollowers = buyerFollowers as MutableList<FollowerDetail>?,
                hasHistory = hasHistory,
                auditLogoUrlV2 = auditLogoUrlV2,
                domainUserId = domainUserId
            )
        } else {
            // The parameter list is the 31 property types in options order, then the Int mask,
            // then the marker type that Kotlin's default-argument constructors take. Primitive
            // types must be requested with javaPrimitiveType, or the lookup finds no match.
            val localConstructor: Constructor<CustomerDetailContent> =
                this.constructorRef ?:
                CustomerDetailContent::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    CustomerDetail::class.java,
                    CustomerDetail::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    MessageBehaviorRecordBuyerHistoryBehaviour::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the same order as the parameter types; the mask is passed next and
            // null fills the marker slot. Example: JSON with every property except remark (bit 10)
            // and tips (bit 11) gives mask 0x80000C00, so the constructor uses the defaults for
            // those two and the decoded values for the rest. Primitive locals are passed boxed and
            // unboxed by reflection.
            return localConstructor.newInstance(
                enabled,
                auditLogoUrl,
                avatar,
                customerId,
                tmUserId,
                csLevel,
                customerType,
                emailVerified,
                lastLogonTime,
                lastLoginArea,
                remark,
                tips,
                userDeleted,
                comDeleted,
                userState,
                inBlackList,
                customer,
                customerRemark,
                favorite,
                blocked,
                label,
                favoriteNum,
                blockedNum,
                session,
                sessionDate,
                reasons,
                behavior,
                buyerFollowers,
                hasHistory,
                auditLogoUrlV2,
                domainUserId,
                constructorMask,
                null
            )
        }
    }

    /**
     * Writes one object with all 31 names, in the same order as options. No name is skipped here;
     * whether a null value is actually written is decided by the writer's null-serialization
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: CustomerDetailContent?
    ) {
        // The adapter itself rejects a null root value. Wrapping it with nullSafe() lets a null be
        // written as JSON null instead.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Each value goes through the same adapter that reads it, so a value written here reads
        // back under the same name.
        writer.beginObject()
        writer.name("as")
        booleanAdapter.toJson(writer, value_.`as`)
        writer.name("auditLogoUrl")
        stringAdapter.toJson(writer, value_.auditLogoUrl)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.name("tmUserId")
        stringAdapter.toJson(writer, value_.tmUserId)
        writer.name("csLevel")
        intAdapter.toJson(writer, value_.csLevel)
        writer.name("customerType")
        intAdapter.toJson(writer, value_.customerType)
        writer.name("emailVerified")
        booleanAdapter.toJson(writer, value_.emailVerified)
        writer.name("lastLogonTime")
        longAdapter.toJson(writer, value_.lastLogonTime)
        writer.name("lastLoginArea")
        stringAdapter.toJson(writer, value_.lastLoginArea)
        writer.name("remark")
        stringAdapter.toJson(writer, value_.remark)
        writer.name("tips")
        // tips goes through the nullable adapter because it may be null, unlike the required
        // strings above it.
        nullableStringAdapter.toJson(writer, value_.tips)
        writer.name("userDeleted")
        booleanAdapter.toJson(writer, value_.userDeleted)
        writer.name("comDeleted")
        booleanAdapter.toJson(writer, value_.comDeleted)
        writer.name("userState")
        stringAdapter.toJson(writer, value_.userState)
        writer.name("inBlackList")
        booleanAdapter.toJson(writer, value_.inBlackList)
        writer.name("customer")
        // customer and customerRemark are written through the shared CustomerDetail adapter, and
        // either may be null.
        nullableCustomerDetailAdapter.toJson(writer, value_.customer)
        writer.name("customerRemark")
        nullableCustomerDetailAdapter.toJson(writer, value_.customerRemark)
        writer.name("favorite")
        booleanAdapter.toJson(writer, value_.favorite)
        writer.name("blocked")
        booleanAdapter.toJson(writer, value_.blocked)
        writer.name("label")
        nullableListOfLabelAdapter.toJson(writer, value_.label)
        writer.name("favoriteNum")
        intAdapter.toJson(writer, value_.favoriteNum)
        writer.name("blockedNum")
        intAdapter.toJson(writer, value_.blockedNum)
        writer.name("session")
        nullableListOfBehaviorRecordInquiryBetweenUsAdapter.toJson(
            writer,
            value_.session
        )
        writer.name("sessionDate")
        nullableListOfMessageBehaviorRecordSessionDateContentAdapter.toJson(
            writer,
            value_.sessionDate
        )
        writer.name("reasons")
        nullableListOfItemAdapter.toJson(writer, value_.reasons)
        writer.name("behavior")
        nullableMessageBehaviorRecordBuyerHistoryBehaviourAdapter.toJson(
            writer,
            value_.behavior
        )
        writer.name("buyerFollowers")
        nullableListOfFollowerDetailAdapter.toJson(
            writer,
            value_.buyerFollowers
        )
        writer.name("hasHistory")
        nullableStringAdapter.toJson(writer, value_.hasHistory)
        writer.name("auditLogoUrlV2")
        nullableStringAdapter.toJson(writer, value_.auditLogoUrlV2)
        writer.name("domainUserId")
        nullableStringAdapter.toJson(writer, value_.domainUserId)
        // Closes the object. Any failure from a nested adapter before this point leaves the writer
        // partway through the object.
        writer.endObject()
    }
}
