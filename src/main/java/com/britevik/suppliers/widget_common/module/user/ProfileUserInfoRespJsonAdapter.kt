/*
 * Converts ProfileUserInfoResp to and from JSON. The content field goes through the
 * ProfileUserInfo adapter, while code, err and message, which are inherited from BaseResponse, are
 * handled as nullable strings. Only content is a constructor parameter and is tracked by a one-bit
 * mask. The inherited fields are assigned after construction, and only when their names appeared,
 * so keys that are absent keep whatever value BaseResponse gives them.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileUserInfoRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileUserInfoResp>() {
    /**
     * Only the name at index 0 is a constructor parameter; indices 1 to 3 map to properties that
     * are set after construction.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

    private val nullableProfileUserInfoAdapter: JsonAdapter<ProfileUserInfo?> = moshi.adapter(ProfileUserInfo::class.java,
        emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ProfileUserInfoResp>? = null

    override fun toString(): String = buildString(41) {        append("GeneratedJsonAdapter(").append("ProfileUserInfoResp").append(')')
      }

    override fun fromJson(reader: JsonReader): ProfileUserInfoResp {
        var content: ProfileUserInfo? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        // Only bit 0 is used, for content; the _Set flags do the same job for the inherited
        // properties, since those are not constructor parameters.
        var mask0 = -1
        var code_Set = false
        var err_Set = false
        var message_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
          -1 -> {            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            content = nullableProfileUserInfoAdapter.fromJson(reader)
            mask0 = mask0 and (1.inv())
          }
          1 -> {
            code = nullableStringAdapter.fromJson(reader)
            code_Set = true
          }
          2 -> {
            err = nullableStringAdapter.fromJson(reader)
            err_Set = true
          }
          3 -> {
            message = nullableStringAdapter.fromJson(reader)
            message_Set = true
          }
        }
        }
        reader.endObject()
        val localresult: ProfileUserInfoResp
        // 0xfffffffe means content was present, so the one-argument constructor is used; otherwise
        // the cached default-argument constructor lets content take its default of null.
        if (mask0 == 0xfffffffe.toInt()) {
            localresult = ProfileUserInfoResp(
                content
              )
        } else {
            val localConstructor: Constructor<ProfileUserInfoResp> = this.constructorRef ?: ProfileUserInfoResp::class.java.getDeclaredConstructor(ProfileUserInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localresult = localConstructor.newInstance(content, mask0, null)
        }
        // An explicit JSON null still sets the property, because the flag records that the key was
        // present, not that its value was non-null.
        if (code_Set) {
            localresult.code = code
        }
        if (err_Set) {
            localresult.err = err
        }
        if (message_Set) {
            localresult.message = message
        }
        return localresult
    }

    override fun toJson(writer: JsonWriter, value_: ProfileUserInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableProfileUserInfoAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
      }
}
