/*
 * Converts UserAiInfo to and from a JSON object with keys remainingTimes and maiMember. fromJson
 * tracks which keys were read in a bit mask and picks the plain or defaults constructor from it;
 * toJson writes both keys in fixed order.
 */
package com.britevik.suppliers.module.ai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserAiInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserAiInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("remainingTimes", "maiMember")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
                emptySet(), "remainingTimes")

    /**
     * Boxed Boolean type, since maiMember is nullable.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
                emptySet(), "maiMember")

    @Volatile
    private var constructorRef: Constructor<UserAiInfo>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("UserAiInfo").append(')') } }

    override fun fromJson(reader: JsonReader): UserAiInfo {
        var remainingTimes: String? = null
        var maiMember: Boolean? = null
        // Bit 0 stands for remainingTimes and bit 1 for maiMember; each is cleared when its key is
        // read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    remainingTimes = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    maiMember = this.nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue() } } }
        reader.endObject()
        // Both keys read gives 0xfffffffc and the plain constructor; with only maiMember read,
        // mask is 0xfffffffe, so the defaults constructor sees bit 0 set and remainingTimes falls
        // back to its default empty string.
        return if (mask == 0xfffffffc.toInt()) {
            UserAiInfo(
                remainingTimes = remainingTimes,
                maiMember = maiMember)
        } else {
            (this.constructorRef ?: UserAiInfo::class.java.getDeclaredConstructor(kotlin.String::class.java,
				Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The constructor lookup is cached in constructorRef the first time any key is
                // missing.
                this.constructorRef = it }).newInstance(remainingTimes, maiMember, mask,  null) } }

    override fun toJson(writer: JsonWriter, value_: UserAiInfo?) {
        // Throws on null input; the adapter must be wrapped with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("remainingTimes")
        this.nullableStringAdapter.toJson(writer, value_.remainingTimes)
        writer.name("maiMember")
        this.nullableBooleanAdapter.toJson(writer, value_.maiMember)
        writer.endObject()
    }
}
