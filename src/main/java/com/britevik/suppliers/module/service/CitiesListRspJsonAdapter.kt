/*
 * Moshi adapter for CitiesListRsp. content is a constructor parameter with a default, while code,
 * err and message are set as properties afterwards. fromJson uses a bit mask to record whether
 * content was read. When it was not, a reflective Kotlin default-arguments constructor is called
 * so the declared default applies. Either way, the three string fields are then assigned only if
 * their keys appeared. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CitiesListRspJsonAdapter(moshi: Moshi) : JsonAdapter<CitiesListRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")
    private val nullableListOfCityAdapter: JsonAdapter<List<City>?> = moshi.adapter<List<City>>(Types.newParameterizedType(List::class.java, City::class.java), emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java, emptySet(), "code")
    /**
     * Caches the reflectively found constructor so the lookup happens at most once in the normal
     * case. It is volatile so other threads see the stored reference; if two threads race, each
     * may simply look it up once.
     */
    @Volatile
    private var constructorRef: Constructor<CitiesListRsp>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("CitiesListRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): CitiesListRsp {
        var content: List<City>? = null
        var code: String? = null
        var err: String? = null
        var message: String? = null
        var codeSet: Int = 0
        var errSet: Int = 0
        var messageSet: Int = 0
        // All bits start set, and a set bit means "use the default for that parameter". Bit 0
        // stands for content and is cleared once the key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.nullableListOfCityAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    codeSet = 1
                }
                2 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    errSet = 1
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = 1
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if content is present, the mask is 0xfffffffe and the constructor is called
        // directly. If content is absent, the mask stays -1, and the synthetic constructor
        // receives bit 0 set, so content takes its default of null.
        val result: CitiesListRsp = if (mask == 0xfffffffe.toInt()) {
            CitiesListRsp(
                    content = content
            )
        } else {
            val localContructorRef: Constructor<CitiesListRsp>? = this.constructorRef
            if (localContructorRef == null) {
                // Signature of the Kotlin-generated defaults constructor: (List, int mask,
                // DefaultConstructorMarker). The marker argument is passed as null.
                this.constructorRef = CitiesListRsp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef!!.newInstance(content, mask, null)!!
            } else {
                localContructorRef.newInstance(content, mask, null)!!
            }
        }
        // These three are not constructor parameters, so they are assigned after construction and
        // only when their keys were present.
        if (codeSet != 0) {
            result.code = code
        }
        if (errSet != 0) {
            result.err = err
        }
        if (messageSet != 0) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CitiesListRsp?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options, each through its shared adapter.
        writer.name("content")
        this.nullableListOfCityAdapter.toJson(writer, value_.content)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
