/*
 * Converts AccountItem to and from JSON for its six constructor fields plus selected. fromJson
 * clears one bit of mask0 for each constructor field it reads. If all six were read, it calls the
 * constructor with named arguments. Otherwise it calls a reflected defaults constructor, which it
 * caches, so the class defaults fill the missing fields. selected is set afterwards, and only when
 * it was present. toJson writes all seven keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("TooManyFunctions", "ClassName", "REDUNDANT_PROJECTION")
class AccountItemJsonAdapter(moshi: Moshi) : JsonAdapter<AccountItem>() {
    /**
     * Indices 0 to 5 follow the constructor's parameter order, which must match the bit positions
     * cleared in fromJson. Index 6 is selected, a body property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountName", "bindTime", "shareNum", "accountStatus", "platform", "accountId", 
            "selected")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "accountName")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "bindTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "selected")

    @Volatile
    @Suppress("VariableNaming")
    private var constructorRef: Constructor<AccountItem>? = null

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("AccountItem").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AccountItem {
        // A cleared bit in mask0 marks a constructor parameter read from JSON; set bits take the default value.
        @Suppress("NAME_SHADOWING", "LocalVariableName")
        var mask0 = -1
        var accountName: String? = null
        var bindTime: Long? = null
        var shareNum: String? = null
        var accountStatus: String? = null
        var platform: String? = null
        var accountId: String? = null
        // Nullable so that a missing key can be told apart from false; it is not tracked in mask0
        // because it is not a constructor parameter.
        var selected: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accountName = nullableStringAdapter.fromJson(reader)
                    // Each field clears its own bit: -2 clears bit 0, -3 bit 1, -5 bit 2, -9 bit
                    // 3, -17 bit 4 and -33 bit 5.
                    mask0 = mask0 and -2
                }
                1 -> {
                    bindTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    shareNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    accountStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    platform = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    accountId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                // selected must not be JSON null; such input throws instead of defaulting.
                6 -> selected = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selected", "selected", reader)
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, so every constructor field was read; explicit
        // nulls are then passed through as nulls.
        if (mask0 == -64) {
            @Suppress("UNCHECKED_CAST") 
            val result = AccountItem(
                    accountName = accountName,
                    bindTime = bindTime,
                    shareNum = shareNum,
                    accountStatus = accountStatus,
                    platform = platform,
                    accountId = accountId
            )
            // A missing selected keeps the property's initial false.
            result.selected = selected ?: result.selected
            return result
        } else {
            // For example, with only accountName and platform present, mask0 = -1 and -2 and -17 =
            // -18. Bits 1, 2, 3 and 5 stay set, so bindTime, shareNum, accountStatus and accountId
            // get the defaults 0L, "", "" and "".
            val constructorRef = this.constructorRef ?: AccountItem::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // The nulls passed for absent fields are ignored where their mask bit is set; the last
            // null fills the marker parameter.
            val result = constructorRef.newInstance(
                    accountName,
                    bindTime,
                    shareNum,
                    accountStatus,
                    platform,
                    accountId,
                    mask0,
                    null
            )
            result.selected = selected ?: result.selected
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value: AccountItem?) {
        // Null is rejected here; callers that need null support wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountName")
        nullableStringAdapter.toJson(writer, value.accountName)
        writer.name("bindTime")
        nullableLongAdapter.toJson(writer, value.bindTime)
        writer.name("shareNum")
        nullableStringAdapter.toJson(writer, value.shareNum)
        writer.name("accountStatus")
        nullableStringAdapter.toJson(writer, value.accountStatus)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value.platform)
        writer.name("accountId")
        nullableStringAdapter.toJson(writer, value.accountId)
        // selected is written as well, so fromJson can read it back through index 6.
        writer.name("selected")
        booleanAdapter.toJson(writer, value.selected)
        writer.endObject()
    }
}
