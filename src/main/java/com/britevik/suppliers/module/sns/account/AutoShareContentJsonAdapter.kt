/*
 * Converts AutoShareContent to and from JSON. successList and failList are constructor parameters
 * whose presence is tracked by mask bits 0 and 1. code, err and message are tracked by set flags
 * and assigned after construction. If a list key is absent, the reflective defaults constructor
 * supplies that parameter's default, emptyList(). If the key is present with a JSON null, the null
 * is kept. The defaults constructor is cached after its first lookup. toJson writes the five keys
 * in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonClass 生成的适配器
 */
class AutoShareContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<AutoShareContent>() {
    /**
     * Index order must match the when branches 0 to 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("successList", "failList",
            "code", "err", "message")

    /**
     * One list adapter is shared by successList and failList.
     */
    private val nullableListOfShareAccountAdapter: JsonAdapter<List<ShareAccount>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ShareAccount::class.java),
            emptySet(),
            "successList")

    /**
     * One String adapter is shared by code, err and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(),
        "code")

    @Volatile
    private var constructorRef: Constructor<AutoShareContent>?
            = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AutoShareContent" + ')'
        .toString()

    override fun fromJson(reader: JsonReader): AutoShareContent {
        var successList: List<ShareAccount>? = null
        var failList: List<ShareAccount>? = null
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        // Example: if only successList appears, bit 0 is cleared and the mask ends as 0xFFFFFFFE,
        // so failList takes its emptyList() default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    successList = this.nullableListOfShareAccountAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    failList = this.nullableListOfShareAccountAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                3 -> {
                    err = this.nullableStringAdapter.fromJson(reader)
                    errSet = true
                }
                4 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both list keys were read, so no defaults are needed.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters present, invoke the constructor.
            return AutoShareContent(
                successList = successList,
                failList = failList
            ).apply {
                // An absent key leaves the constructed value; an explicit null overwrites it.
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<AutoShareContent> = this
                .constructorRef ?:
            AutoShareContent::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask marks which of the two lists take their defaults; the trailing null fills
            // the marker slot.
            return localConstructor.newInstance(
                successList,
                failList,
                mask0,
                null
            ).apply {
                if (codeSet) this.code = code
                if (errSet) this.err = err
                if (messageSet) this.message = message
            }
        }
    }

    /**
     * Throws for a null value, otherwise writes the five keys, each through its shared adapter.
     */
    override fun toJson(writer: JsonWriter, value: AutoShareContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("successList")
        this.nullableListOfShareAccountAdapter.toJson(writer, value.successList)
        writer.name("failList")
        this.nullableListOfShareAccountAdapter.toJson(writer, value.failList)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("err")
        this.nullableStringAdapter.toJson(writer, value.err)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
