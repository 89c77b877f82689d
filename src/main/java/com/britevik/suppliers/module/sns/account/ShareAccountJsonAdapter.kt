/*
 * Converts a ShareAccount to and from a JSON object with the string fields accountId, accountName
 * and platform, using one String adapter from the Moshi instance for all three. Reading accepts
 * the keys in any order and builds the account only after the object closes. Writing always emits
 * the three keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareAccountJsonAdapter(moshi: Moshi) : JsonAdapter<ShareAccount>() {
    /**
     * selectName returns a key's index in this list or -1 for any other key. The indices are 0 for
     * accountId, 1 for accountName and 2 for platform, and the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountId",
            "accountName",
            "platform")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "accountId")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ShareAccount").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareAccount {
        var accountId: String? = null
        var accountName: String? = null
        var platform: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws at once. A key that is missing is only caught
                    // after the object ends, so the two cases report different errors.
                    accountId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("accountId", "accountId", reader)
                }
                1 -> {
                    accountName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("accountName", "accountName", reader)
                }
                2 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("platform", "platform", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null and throws here. If a key appears
        // twice, the last value wins.
        return ShareAccount(
                accountId ?: throw Util.missingProperty("accountId", "accountId", reader),
                accountName ?: throw Util.missingProperty("accountName", "accountName", reader),
                platform ?: throw Util.missingProperty("platform", "platform", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShareAccount?) {
        // A null account cannot be written; callers that need nulls must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("accountName")
        stringAdapter.toJson(writer, value_.accountName)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }
}
