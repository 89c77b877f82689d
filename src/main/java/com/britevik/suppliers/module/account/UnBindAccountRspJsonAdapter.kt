/*
 * Converts an UnBindAccountRsp to and from a JSON object with the keys content, code, err and
 * message. The constructor gets delegate adapters from Moshi once: a list-of-strings adapter for
 * content, and one string adapter that the other three keys share. fromJson passes content through
 * the constructor and uses a bitmask to tell Kotlin which default parameters to apply. It then
 * assigns code, err and message only when their keys appeared.
 */
package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName: UnBindAccountRspJsonAdapter <br/>
 *
 */
class UnBindAccountRspJsonAdapter(moshi: Moshi) : JsonAdapter<UnBindAccountRsp>() {
    /**
     * Name table for selectName; its index order, 0 to 3, is what the when branches in fromJson
     * match on.
     */
    private val options: JsonReader.Options

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>

    private val nullableStringAdapter: JsonAdapter<String?>

    /**
     * Constructor that handles default arguments, looked up lazily and cached; volatile so a
     * lookup made on one thread is seen by other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UnBindAccountRsp>? = null

    init {
        val options = JsonReader.Options.of("content",
                "code",
                "err",
                "message")
        this.options = options

        val type1 = Types.newParameterizedType(List::class.java, String::class.java)
        val emptySet1 = emptySet<Annotation>()
        val nullableListOfStringAdapter =
                moshi.adapter<List<String>?>(type1, emptySet1, "content")
        this.nullableListOfStringAdapter = nullableListOfStringAdapter

        val emptySet2 = emptySet<Annotation>()
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet2, "code")
        this.nullableStringAdapter = nullableStringAdapter
    }

    override fun toString(): String {
        // A capacity of 38 is exactly the length of GeneratedJsonAdapter(UnBindAccountRsp): 20 + 1
        // + 16 + 1.
        val stringBuilder = StringBuilder(38)
        stringBuilder.append("GeneratedJsonAdapter").append('(').append("UnBindAccountRsp").append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): UnBindAccountRsp {
        reader.beginObject()

        // bit 0 cleared when "content" was read; the rest fall back to the constructor defaults
        var mask1 = -1

        var content: List<String>? = null
        var code: String? = null
        var codeSet = false
        var err: String? = null
        var errSet = false
        var message: String? = null
        var messageSet = false

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is skipped along with its whole value, so extra fields in the
                    // response do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableListOfStringAdapter.fromJson(reader)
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

        val instance: UnBindAccountRsp
        // 0xfffffffe means bit 0 was cleared, so content was present, possibly as an explicit
        // null, and the plain constructor gets every argument. If content was absent, the mask
        // stays at -1 and the defaults constructor runs, where a set bit makes Kotlin use the
        // declared default instead of the null passed in.
        if (mask1 == 0xfffffffe.toInt()) {
            instance = UnBindAccountRsp(content)
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                constructor = UnBindAccountRsp::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            instance = constructor!!.newInstance(content, mask1, null)
        }
        // Assigned only when the key was read, so an absent key keeps whatever value the
        // constructor gave it instead of being overwritten with null.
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

    override fun toJson(writer: JsonWriter, value_: UnBindAccountRsp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfStringAdapter.toJson(writer, value_.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("err")
        nullableStringAdapter.toJson(writer, value_.err)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
