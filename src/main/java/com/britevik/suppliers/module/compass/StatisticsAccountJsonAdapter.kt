/*
 * Converts StatisticsAccount objects to and from JSON with Moshi, including a nested list of
 * StatisticsAccountInfo that is read and written through the adapter Moshi resolves for that
 * element type. Parsing records which of the nine keys appeared in a presence mask. A complete
 * object goes straight to the primary constructor, while an incomplete one goes through the cached
 * Kotlin default-arguments constructor so missing properties take their declared defaults. Writing
 * always emits all nine keys in table order.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [StatisticsAccount].
 */
class StatisticsAccountJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticsAccount>() {
    /**
     * Cached default-arguments constructor, looked up on the first incomplete object; a race
     * between threads only repeats an identical lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StatisticsAccount>? = null

    /**
     * Each name's position is also its when branch and its mask bit (account is bit 0, list is bit
     * 8), so any change must keep all three in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "account", "mainAccountFlag", "accountStatus", "prodNum", "mainProdNum",
        "picUrl", "email", "registerTime", "list"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "account")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "prodNum")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "registerTime")
    /**
     * Built from a parameterized MutableList<StatisticsAccountInfo> type so the element adapter
     * comes from the same Moshi instance; the list itself may be null.
     */
    private val nullableMutableListOfStatisticsAccountInfoAdapter: JsonAdapter<MutableList<StatisticsAccountInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, StatisticsAccountInfo::class.java),
            emptySet(),
            "list"
        )

    override fun toString(): String = "GeneratedJsonAdapter(StatisticsAccount)"

    override fun fromJson(reader: JsonReader): StatisticsAccount {
        reader.beginObject()
        var account: String? = null
        var mainAccountFlag: String? = null
        var accountStatus: String? = null
        // Numeric locals start at 0 and 0L, not null, because the reflective call below cannot
        // pass null into the primitive int and long parameters; for absent keys these placeholders
        // are ignored in favour of the defaults.
        var prodNum: Int? = 0
        var mainProdNum: Int? = 0
        var picUrl: String? = null
        var email: String? = null
        var registerTime: Long? = 0L
        var list: MutableList<StatisticsAccountInfo>? = null
        // Bit n is cleared once the property at option index n has been read
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any non-null property throws via Util.unexpectedNull;
                    // duplicate keys overwrite earlier values.
                    account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account", "account", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    mainAccountFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainAccountFlag", "mainAccountFlag", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    accountStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountStatus", "accountStatus", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    prodNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodNum", "prodNum", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    mainProdNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainProdNum", "mainProdNum", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    picUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picUrl", "picUrl", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    registerTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("registerTime", "registerTime", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    // A JSON null list is accepted and clears bit 8, so the object gets null
                    // rather than the list's default.
                    list = nullableMutableListOfStatisticsAccountInfoAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                -1 -> {
                    // For a key not in the table, the name and its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // All properties were present: use the primary constructor
        if (mask == 0xfffffe00.toInt()) {
            // Nine cleared bits give the inverse of 0x1FF, which is 0xFFFFFE00; the casts below
            // then only unwrap values that every branch has already checked for null.
            return StatisticsAccount(
                account = account as String,
                mainAccountFlag = mainAccountFlag as String,
                accountStatus = accountStatus as String,
                prodNum = prodNum as Int,
                mainProdNum = mainProdNum as Int,
                picUrl = picUrl as String,
                email = email as String,
                registerTime = registerTime as Long,
                list = list
            )
        }
        // Some properties are missing: use the synthetic constructor that applies their defaults
        val localConstructor: Constructor<StatisticsAccount> = this.constructorRef
            ?: StatisticsAccount::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: JSON with only account and list clears bits 0 and 8, so the mask is 0xFFFFFEFE;
        // the constructor applies defaults for the seven properties in bits 1 through 7 and
        // ignores the placeholders passed for them, and null fills the marker parameter.
        return localConstructor.newInstance(
            account,
            mainAccountFlag,
            accountStatus,
            prodNum,
            mainProdNum,
            picUrl,
            email,
            registerTime,
            list,
            mask,
            null
        )
    }

    /**
     * Writes every key in table order whatever the values are; a null value_ is rejected rather
     * than written as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: StatisticsAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("mainAccountFlag")
        stringAdapter.toJson(writer, value_.mainAccountFlag)
        writer.name("accountStatus")
        stringAdapter.toJson(writer, value_.accountStatus)
        writer.name("prodNum")
        intAdapter.toJson(writer, value_.prodNum)
        writer.name("mainProdNum")
        intAdapter.toJson(writer, value_.mainProdNum)
        writer.name("picUrl")
        stringAdapter.toJson(writer, value_.picUrl)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("registerTime")
        longAdapter.toJson(writer, value_.registerTime)
        writer.name("list")
        // toMutableList hands the adapter a new mutable copy of the list, while a null list stays
        // null and reaches the writer as null.
        nullableMutableListOfStatisticsAccountInfoAdapter.toJson(writer, value_.list?.toMutableList())
        writer.endObject()
    }
}
