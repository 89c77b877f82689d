/*
 * Converts JSON objects to SNSProduct and back over nine named keys. fromJson reads keys in any
 * order into local variables, rejects an explicit null for the six non-null fields, and clears one
 * mask bit for each known key it sees. When all nine bits are cleared, the public constructor is
 * called directly. Otherwise a cached reflective call to the Kotlin defaults constructor lets
 * SNSProduct's own defaults fill the missing fields. toJson writes every property back under the
 * same names through the matching per-type adapters.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SNSProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SNSProduct>() {
    /**
     * Positions 0 to 8 are the indexes selectName returns. Each one matches a when branch and a
     * mask bit of the same number, for example shareFlag at index 3 and bit 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prodId", "prodName",
        "prodImageUrl", "shareFlag", "productStatus", "productDetailUrl", "showOriginalPicUrl",
        "snsSignUpRulesDTO", "snsProductShareInfoVO")

    /**
     * One String adapter, looked up once, serves all five non-null string fields; the Boolean
     * adapter below is for the primitive type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "prodId")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "shareFlag")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "showOriginalPicUrl")

    private val nullableSignUpInfoAdapter: JsonAdapter<SignUpInfo?> =
            moshi.adapter(SignUpInfo::class.java, emptySet(), "snsSignUpRulesDTO")

    private val nullableSNSProductShareInfoAdapter: JsonAdapter<SNSProductShareInfo?> =
            moshi.adapter(SNSProductShareInfo::class.java, emptySet(), "snsProductShareInfoVO")

    @Volatile
    private var constructorRef: Constructor<SNSProduct>? = null

    /**
     * The capacity equals the length of the label built below, so the buffer never has to grow.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SNSProduct").append(')')
    }

    override fun fromJson(reader: JsonReader): SNSProduct {
        var prodId: String? = null
        var prodName: String? = null
        var prodImageUrl: String? = null
        // Starts as false rather than null because newInstance unboxes this argument into a
        // primitive boolean and cannot accept null. When the bit is still set, the value is
        // ignored in favour of the default.
        var shareFlag: Boolean? = false
        var productStatus: String? = null
        var productDetailUrl: String? = null
        var showOriginalPicUrl: String? = null
        var snsSignUpRulesDTO: SignUpInfo? = null
        var snsProductShareInfoVO: SNSProductShareInfo? = null
        // -1 sets every bit, meaning every parameter still uses its default. Each key read clears
        // its own bit, so after all nine keys the value is 0xFFFFFE00, which is -512.
        var mask0 = -1
        reader.beginObject()
        // A duplicate key overwrites the earlier value; its mask bit is already clear, so a repeat
        // changes nothing else.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a non-null field throws the exception built by
                // Util.unexpectedNull, naming the field, instead of falling back to the default.
                0 -> {
                    prodId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodId",
                            "prodId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    prodName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "prodName", "prodName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    prodImageUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "prodImageUrl", "prodImageUrl", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    shareFlag = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "shareFlag", "shareFlag", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    productStatus = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "productStatus", "productStatus", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    productDetailUrl = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("productDetailUrl", "productDetailUrl",
                    reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // Nullable fields accept null and still clear their bit, so an explicit null
                    // replaces the "" default of showOriginalPicUrl.
                    showOriginalPicUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    snsSignUpRulesDTO = this.nullableSignUpInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    snsProductShareInfoVO = this.nullableSNSProductShareInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: JSON with only prodId and prodName leaves mask0 at -1 with bits 0 and 1
        // cleared, which is -4, so this branch is skipped and the reflective path runs.
        if (mask0 == -512) {
            // All parameters with defaults are set, invoke the constructor directly

            @Suppress("UNCHECKED_CAST")
            return SNSProduct(
                    prodId = prodId as String,
                    prodName = prodName as String,
                    prodImageUrl = prodImageUrl as String,
                    shareFlag = shareFlag as Boolean,
                    productStatus = productStatus as String,
                    productDetailUrl = productDetailUrl as String,
                    showOriginalPicUrl = showOriginalPicUrl,
                    snsSignUpRulesDTO = snsSignUpRulesDTO,
                    snsProductShareInfoVO = snsProductShareInfoVO
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SNSProduct> = this.constructorRef ?:
                    SNSProduct::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        SignUpInfo::class.java, SNSProductShareInfo::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it }
            // Fields whose bits are still set are passed as null or false and replaced by
            // SNSProduct's defaults, so a missing prodName becomes "".
            return localConstructor.newInstance(
                    prodId,
                    prodName,
                    prodImageUrl,
                    shareFlag,
                    productStatus,
                    productDetailUrl,
                    showOriginalPicUrl,
                    snsSignUpRulesDTO,
                    snsProductShareInfoVO,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SNSProduct?) {
        // A null value is refused here; the nullSafe wrapper named in the message handles null
        // before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all nine keys in declaration order. The three nullable ones may come out as null
        // or be dropped, depending on the writer's null setting.
        writer.beginObject()
        writer.name("prodId")
        this.stringAdapter.toJson(writer, value_.prodId)
        writer.name("prodName")
        this.stringAdapter.toJson(writer, value_.prodName)
        writer.name("prodImageUrl")
        this.stringAdapter.toJson(writer, value_.prodImageUrl)
        writer.name("shareFlag")
        this.booleanAdapter.toJson(writer, value_.shareFlag)
        writer.name("productStatus")
        this.stringAdapter.toJson(writer, value_.productStatus)
        writer.name("productDetailUrl")
        this.stringAdapter.toJson(writer, value_.productDetailUrl)
        writer.name("showOriginalPicUrl")
        this.nullableStringAdapter.toJson(writer, value_.showOriginalPicUrl)
        writer.name("snsSignUpRulesDTO")
        this.nullableSignUpInfoAdapter.toJson(writer, value_.snsSignUpRulesDTO)
        writer.name("snsProductShareInfoVO")
        this.nullableSNSProductShareInfoAdapter.toJson(writer, value_.snsProductShareInfoVO)
        writer.endObject()
    }
}
