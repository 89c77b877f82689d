/*
 * Converts AccountInfo to and from a JSON object with the keys name, operatorNo, logoUrl and
 * select. fromJson accepts keys in any order, rejects explicit nulls, skips unknown keys and
 * records in a bit mask which keys appeared. If all four appeared it calls the plain constructor;
 * otherwise it calls the Kotlin defaults constructor, found by reflection, so missing fields get
 * their declared defaults. toJson always writes all four keys.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AccountInfo>() {

    /**
     * Position in this list is the index selectName returns, and the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "operatorNo", "logoUrl",
            "select")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "select")

    /**
     * Defaults constructor, looked up when the first object with missing keys is read and reused
     * after that; concurrent first calls may each look it up and store the same result.
     */
    @Volatile
    private var constructorRef: Constructor<AccountInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AccountInfo" + ")"

    override fun fromJson(reader: JsonReader): AccountInfo {
        var name: String? = null
        var operatorNo: String? = null
        var logoUrl: String? = null
        var select: Boolean? = false
        // Each bit still set marks a property that was absent and takes its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    name = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                    // Clears bit 0; the branches below clear bits 1, 2 and 3 in the same way for
                    // the other keys.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    operatorNo = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("operatorNo", "operatorNo", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    logoUrl = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoUrl", "logoUrl", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    select = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("select", "select", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only all four bits cleared leaves 0xFFFFFFF0; for example, JSON with only name and
        // select leaves bits 1 and 2 set, giving 0xFFFFFFF6 and the reflective path.
        if (mask == 0xFFFFFFF0.toInt()) {
            return AccountInfo(name!!, operatorNo!!, logoUrl!!, select!!)
        } else {
            val localConstructor: Constructor<AccountInfo>? = this.constructorRef
            val constructor: Constructor<AccountInfo> = if (localConstructor == null) {
                val constructor: Constructor<AccountInfo> = AccountInfo::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
            // The mask tells the defaults constructor which arguments to replace with defaults,
            // and the null fills the marker parameter.
            return constructor.newInstance(name, operatorNo, logoUrl, select, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountInfo?) {
        // Rejects a null value instead of writing JSON null.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("operatorNo")
        this.stringAdapter.toJson(writer, value_.operatorNo)
        writer.name("logoUrl")
        this.stringAdapter.toJson(writer, value_.logoUrl)
        writer.name("select")
        this.booleanAdapter.toJson(writer, value_.select)
        writer.endObject()
    }
}
