/*
 * Converts AccountListResponse to and from JSON with the keys content, code, err and message. The
 * content list is decoded by Moshi's adapter for List<AccountInfo> and may be null. code, err and
 * message are not constructor parameters, so fromJson builds the object first. It then assigns
 * each of them only if its key was present, otherwise leaving what the constructed object holds.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
            "message")

    /**
     * Built from the parameterized type List<AccountInfo>, so each element goes through whatever
     * adapter Moshi resolves for AccountInfo.
     */
    private val nullableListOfAccountInfoAdapter: JsonAdapter<List<AccountInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AccountInfo::class.java),
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<AccountListResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AccountListResponse" + ")"

    override fun fromJson(reader: JsonReader): AccountListResponse {
        var content: List<AccountInfo>? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // These flags separate an absent key from an explicit JSON null, which is still assigned
        // as null.
        var codeSet: Boolean = false
        var errSet: Boolean = false
        var messageSet: Boolean = false
        // Bit 0 still set means "content" was absent and takes its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.nullableListOfAccountInfoAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so content becomes null rather
                    // than the default empty list.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet=true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet=true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet=true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: AccountListResponse
        // When content was present the mask is exactly 0xFFFFFFFE and the constructor is called
        // directly; otherwise, as for {"code":"0"}, the mask stays -1 and the defaults constructor
        // supplies the empty list before code is set to "0".
        if (mask == 0xFFFFFFFE.toInt()) {
            result=AccountListResponse(content)
        } else {
            val localConstructor: Constructor<AccountListResponse>? = this.constructorRef
            val constructor: Constructor<AccountListResponse> = if (localConstructor == null) {
                val constructor: Constructor<AccountListResponse> =
                        AccountListResponse::class.java.getDeclaredConstructor(MutableList::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Cached after the first lookup so later responses without content skip
                // reflection.
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
            result=constructor.newInstance(content, mask, null)
        }
        // Runs after construction, so these assignments override whatever the constructed object
        // holds for these properties.
        if (codeSet) {
            result.code = code
        }
        if (errSet) {
            result.err = err
        }
        if (messageSet) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AccountListResponse?) {
        // Rejects a null value instead of writing JSON null.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("content")
        this.nullableListOfAccountInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
