/*
 * Converts a UserLogoUploadRsp to and from a JSON object with the keys content, code, err and
 * message. content is read and written through a UserLogoContent adapter taken from Moshi, and it
 * goes through the constructor, with a bitmask deciding whether the Kotlin default applies. code,
 * err and message are not constructor parameters. They are set on the built instance only when
 * their keys were present. toJson always writes all four names in that order.
 */
package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName: UserLogoUploadRspJsonAdapter <br/>
 *
 */
class UserLogoUploadRspJsonAdapter(moshi: Moshi) : JsonAdapter<UserLogoUploadRsp>() {
    private val options: JsonReader.Options

    private val nullableUserLogoContentAdapter: JsonAdapter<UserLogoContent?>

    /**
     * One string adapter is shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?>

    @Volatile
    private var constructorRef: Constructor<UserLogoUploadRsp>? = null

    init {
        val options = JsonReader.Options.of("content",
                "code",
                "err",
                "message")
        this.options = options

        val emptySet1 = emptySet<Annotation>()
        val nullableUserLogoContentAdapter = moshi.adapter<UserLogoContent?>(UserLogoContent::class.java, emptySet1, "content")
        this.nullableUserLogoContentAdapter = nullableUserLogoContentAdapter

        val emptySet2 = emptySet<Annotation>()
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet2, "code")
        this.nullableStringAdapter = nullableStringAdapter
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder(39)
        stringBuilder.append("GeneratedJsonAdapter").append('(').append("UserLogoUploadRsp").append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): UserLogoUploadRsp {
        reader.beginObject()

        // bit 0 cleared when "content" was read; the rest fall back to the constructor defaults
        var mask1 = -1

        var content: UserLogoContent? = null
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        // A duplicate key overwrites the earlier value, so the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The constructor default is also null, so an explicit null and an absent key
                    // both end as null content; they differ only in which constructor runs.
                    content = nullableUserLogoContentAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000001.inv()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
            }
        }
        reader.endObject()

        val instance: UserLogoUploadRsp
        // The mask equals 0xfffffffe only when content was read; otherwise the defaults
        // constructor receives mask -1, with bit 0 set, and applies the declared default.
        if (mask1 == 0xfffffffe.toInt()) {
            instance = UserLogoUploadRsp(content)
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                // The signature is the content type, the mask int and the marker type; null is
                // passed for the marker instance below.
                constructor = UserLogoUploadRsp::class.java.getDeclaredConstructor(UserLogoContent::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            instance = constructor!!.newInstance(content, mask1, null)
        }
        // Set afterwards because the constructor does not take these; the flags stop an absent key
        // from resetting an inherited value to null.
        if (codeSet) {
            instance.code = code
        }
        if (errSet) {
            instance.err = err
        }
        if (messageSet) {
            instance.message = message
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: UserLogoUploadRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; whether the null pair stays in the
        // output depends on the writer's serializeNulls setting.
        writer.name("content")
        nullableUserLogoContentAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
