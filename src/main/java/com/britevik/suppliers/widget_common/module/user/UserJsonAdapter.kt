/*
 * Converts User to and from JSON with Moshi. fromJson matches the five known keys by index, tracks
 * the two constructor parameters in a bit mask, and tracks the three base-class properties with
 * set flags. It then builds User, either directly or through a cached reflective constructor that
 * fills in defaults, and copies the flagged values onto the result. toJson writes all five keys,
 * including nulls.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User>() {
    /**
     * The order of these names fixes the indexes that selectName returns and that the when
     * branches match, so reordering them sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "loginSource",
        "code", "err", "message")
    private val nullableUserContentAdapter: JsonAdapter<UserContent?> =
        moshi.adapter<UserContent?>(UserContent::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "loginSource")

    /**
     * Caches the defaults constructor so it is looked up once. Volatile makes a stored value
     * visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    override fun fromJson(reader: JsonReader): User {
        var content: UserContent? = null
        var loginSource: String? = null
        var code: String? = null
        var codeSet: Boolean = false
        var err: String? = null
        var errSet: Boolean = false
        var message: String? = null
        var messageSet: Boolean = false
        // Starts with every bit set. Bit 0 is cleared when content is read and bit 1 when
        // loginSource is read, so a bit still set marks a parameter that takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableUserContentAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    // loginSource
                    loginSource = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                // The set flag separates a missing key from an explicit null, so a missing key
                // leaves the base-class value untouched.
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                3 -> {
                    // err
                    err = nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                4 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were present. If only
        // content is present, the mask is 0xfffffffe, which takes the reflective path.
        val result = if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            User(
                content = content,
                loginSource = loginSource
            )
        }
        else {
            // Reflectively invoke the synthetic defaults constructor.
            val constructor = this.constructorRef ?: User::class.java.getDeclaredConstructor(UserContent::class.java,  String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask tells the constructor which arguments to replace with their declared
            // defaults, and the trailing null fills the marker parameter.
            constructor.newInstance(content, loginSource, mask0, null)
        }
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

    override fun toJson(writer: JsonWriter, value_: User?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableUserContentAdapter.toJson(writer, value_.content)
        writer.name("loginSource")
        nullableStringAdapter.toJson(writer, value_.loginSource)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)

        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
