/*
 * Converts a UserLogoContent to and from a JSON object with the keys url and success, using a
 * nullable string adapter and a nullable boolean adapter from Moshi. fromJson records in a bitmask
 * which keys appeared. That mask decides between the plain constructor and the Kotlin defaults
 * constructor, so absent keys get the class defaults: an empty url and false.
 */
package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName: UserLogoContentJsonAdapter <br/>
 *
 */
class UserLogoContentJsonAdapter(moshi: Moshi) : JsonAdapter<UserLogoContent>() {
    private val options: JsonReader.Options

    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableBooleanAdapter: JsonAdapter<Boolean?>

    @Volatile
    private var constructorRef: Constructor<UserLogoContent>? = null

    init {
        val options = JsonReader.Options.of("url",
                "success")
        this.options = options

        val emptySet1 = emptySet<Annotation>()
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet1, "url")
        this.nullableStringAdapter = nullableStringAdapter

        val emptySet2 = emptySet<Annotation>()
        val nullableBooleanAdapter =
                moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet2, "success")
        this.nullableBooleanAdapter = nullableBooleanAdapter
    }

    override fun toString(): String {
        // 37 is the length of GeneratedJsonAdapter(UserLogoContent): 20 + 1 + 15 + 1.
        val stringBuilder = StringBuilder(37)
        stringBuilder.append("GeneratedJsonAdapter").append('(').append("UserLogoContent").append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): UserLogoContent {
        reader.beginObject()

        // bit 0: "url" read, bit 1: "success" read; unread ones use the constructor defaults
        var mask1 = -1

        var url: String? = null
        var success: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so it yields a null url rather
                    // than the default empty string.
                    url = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000001.inv()
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc means both bits were cleared, so both values come from the JSON. For
        // {"url":"a"} the mask ends as 0xfffffffe with bit 1 still set, so the defaults
        // constructor gives url "a" and success false.
        if (mask1 == 0xfffffffc.toInt()) {
            return UserLogoContent(url, success)
        } else {
            var constructor = this.constructorRef
            // The signature is the two parameters followed by the mask int and the marker type,
            // matching the constructor Kotlin emits for default arguments.
            if (constructor == null) {
                constructor = UserLogoContent::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            return constructor!!.newInstance(url, success, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserLogoContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
