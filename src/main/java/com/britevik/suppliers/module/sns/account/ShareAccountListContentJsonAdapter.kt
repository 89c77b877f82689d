/*
 * Reads and writes ShareAccountListContent as JSON, passing the account list, the id list and the
 * flag to Moshi adapters for List<AccountItem>, List<String> and Boolean. Every constructor
 * parameter has a default. Reading therefore records which keys appeared in a bit mask. When any
 * key is missing, it calls the Kotlin defaults constructor by reflection, so absent fields get
 * their declared defaults instead of null.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareAccountListContentJsonAdapter(moshi: Moshi) : JsonAdapter<ShareAccountListContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accountList",
            "lastShareAccountList",
            "firstShare")

    private val nullableListOfAccountItemAdapter:
            JsonAdapter<MutableList<AccountItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AccountItem::class.java), emptySet(),
                "accountList")

    private val nullableListOfStringAdapter: JsonAdapter<MutableList<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                "lastShareAccountList")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "firstShare")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ShareAccountListContent")
                .append(')')
    }

    @Volatile
    private var constructorRef: Constructor<ShareAccountListContent>? = null

    override fun fromJson(reader: JsonReader): ShareAccountListContent {
        var accountList: MutableList<AccountItem>? = null
        var lastShareAccountList: MutableList<String>? = null
        var firstShare: Boolean? = false
        // Starts with all bits set. Clearing bit 0, 1 or 2 records that accountList,
        // lastShareAccountList or firstShare was read. For example, if only firstShare appears,
        // the mask ends as 0xfffffffb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is kept as null and replaces the default empty list.
                    // Only a missing key leads to the default.
                    accountList = nullableListOfAccountItemAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    lastShareAccountList = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // firstShare cannot be null, so an explicit JSON null throws instead of
                    // falling back to false.
                    firstShare = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("firstShare", "firstShare", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits are cleared. Every key was present, so the plain
        // constructor is used and no defaults are needed.
        if (mask0 == 0xfffffff8.toInt()) {
            return ShareAccountListContent(
                    accountList,
                    lastShareAccountList, firstShare!!)
        }
        // Otherwise the defaults constructor takes the three values plus the mask and a marker.
        // Each bit still set makes it ignore the value passed and apply that parameter's declared
        // default.
        val localConstructor: Constructor<ShareAccountListContent>? = constructorRef
                ?: ShareAccountListContent::class.java.getDeclaredConstructor(
                        List::class.java, List::class.java, Boolean::class.java, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
        val result = localConstructor!!.newInstance(
                accountList,
                lastShareAccountList,
                firstShare,
                mask0,
                null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ShareAccountListContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountList")
        nullableListOfAccountItemAdapter.toJson(writer, value_.accountList)
        writer.name("lastShareAccountList")
        nullableListOfStringAdapter.toJson(writer, value_.lastShareAccountList)
        writer.name("firstShare")
        booleanAdapter.toJson(writer, value_.firstShare)
        writer.endObject()
    }
}
