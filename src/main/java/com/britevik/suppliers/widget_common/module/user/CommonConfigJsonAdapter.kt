/*
 * Converts between JSON objects and CommonConfig values through Moshi, handing each property's
 * value to an adapter obtained from the supplied Moshi instance. Reading matches keys against a
 * fixed name table and stores each value in a local. It also clears one bit of a mask for each key
 * it sees. After the object closes, the mask decides between calling the primary constructor
 * directly and calling, by reflection, the constructor that fills in declared defaults. That
 * reflected constructor is looked up once and cached, and writing emits all fifteen keys in table
 * order.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CommonConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CommonConfig>() {
    /**
     * Key order fixes the index that selectName returns, and both the when branches in fromJson
     * and the mask bits rely on it: key n maps to branch n and to bit 1 shl n. Reordering or
     * inserting a name without moving the branches and bits would silently assign values to the
     * wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("diamondMemberLimit", "goldenMemberLimit", "fie", "policyVersion",
            "anniversary", "showLicence", "lgToken", "snsFlag", "comInfoFullFlag",
            "comInfoFullPopUpFlag", "freeMemberNeedConfirm", "comInfoFullPopUpTimes", "mx", "file",
            "lan")

    /**
     * One adapter for primitive Int serves diamondMemberLimit, goldenMemberLimit and policyVersion
     * alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "diamondMemberLimit")

    private val nullableFieConfigAdapter: JsonAdapter<FieConfig?> = moshi.adapter(FieConfig::class.java,
        emptySet(), "fie")

    private val nullableAnniversaryAdapter: JsonAdapter<Anniversary?> =
        moshi.adapter(Anniversary::class.java, emptySet(), "anniversary")

    /**
     * Shared by the four String properties: showLicence, lgToken, snsFlag and
     * comInfoFullPopUpTimes.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "showLicence")

    /**
     * Uses the boxed Boolean type so that a JSON null can be read; shared by comInfoFullFlag,
     * comInfoFullPopUpFlag and freeMemberNeedConfirm.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "comInfoFullFlag")

    private val nullableMXConfigAdapter: JsonAdapter<MXConfig?> = moshi.adapter(MXConfig::class.java,
        emptySet(), "mx")

    private val nullableInquiryFileConfigAdapter: JsonAdapter<InquiryFileConfig?> =
        moshi.adapter(InquiryFileConfig::class.java, emptySet(), "file")

    /**
     * Built from a parameterized MutableList<TranslateLan> type, so each element is read through
     * the adapter Moshi resolves for TranslateLan.
     */
    private val nullableMutableListOfTranslateLanAdapter:
        JsonAdapter<MutableList<TranslateLan>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, TranslateLan::class.java),
        emptySet(), "lan")

    /**
     * Caches the defaults-filling constructor. Volatile makes a reference written by one thread
     * visible to others, and if two threads race on the first lookup, each simply stores the
     * constructor it found.
     */
    @Volatile
    private var constructorRef: Constructor<CommonConfig>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("CommonConfig").append(')') }

    override fun fromJson(reader: JsonReader): CommonConfig {
        // Zero is only a placeholder for a missing key. In that case the key's mask bit stays set,
        // and the constructor substitutes the declared default instead.
        var diamondMemberLimit: Int? = 0
        var goldenMemberLimit: Int? = 0
        var fie: FieConfig? = null
        var policyVersion: Int? = 0
        var anniversary: Anniversary? = null
        var showLicence: String? = null
        var lgToken: String? = null
        var snsFlag: String? = null
        var comInfoFullFlag: Boolean? = null
        var comInfoFullPopUpFlag: Boolean? = null
        var freeMemberNeedConfirm: Boolean? = null
        var comInfoFullPopUpTimes: String? = null
        var mx: MXConfig? = null
        var file: InquiryFileConfig? = null
        var lan: MutableList<TranslateLan>? = null
        // -1 has every bit set, meaning every parameter still takes its default; each key that is
        // read clears its own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in the table are consumed together with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    diamondMemberLimit = intAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null Int is rejected with the exception from
                    // Util.unexpectedNull rather than replaced by the default. If a key repeats,
                    // the later value overwrites the earlier one.
                    if (diamondMemberLimit == null) {
                        throw Util.unexpectedNull("diamondMemberLimit", "diamondMemberLimit", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    goldenMemberLimit = intAdapter.fromJson(reader)
                    if (goldenMemberLimit == null) {
                        throw Util.unexpectedNull("goldenMemberLimit", "goldenMemberLimit", reader)
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // A JSON null is accepted here and still clears the bit, so null overrides any
                    // non-null default that CommonConfig declares for this parameter.
                    fie = nullableFieConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    policyVersion = intAdapter.fromJson(reader)
                    if (policyVersion == null) {
                        throw Util.unexpectedNull("policyVersion", "policyVersion", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    anniversary = nullableAnniversaryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    showLicence = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    lgToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    snsFlag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    comInfoFullFlag = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    comInfoFullPopUpFlag = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    freeMemberNeedConfirm = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    comInfoFullPopUpTimes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    mx = nullableMXConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    file = nullableInquiryFileConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    lan = nullableMutableListOfTranslateLanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 is the mask with bits 0 through 14 cleared, reached only when all fifteen
        // keys appeared. For example, JSON holding just fie and lan gives -1 and 0x4.inv() and
        // 0x4000.inv() = 0xffffbffb, which takes the reflective path with the other thirteen bits
        // still set.
        if (mask0 == 0xffff8000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CommonConfig(
                diamondMemberLimit!!,
                goldenMemberLimit!!,
                fie,
                policyVersion!!,
                anniversary,
                showLicence,
                lgToken,
                snsFlag,
                comInfoFullFlag,
                comInfoFullPopUpFlag,
                freeMemberNeedConfirm,
                comInfoFullPopUpTimes,
                mx,
                file,
                lan
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter list mirrors the primary constructor, followed by the Int default mask
            // and the marker type. The types must match exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            localConstructor = CommonConfig::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                FieConfig::class.java,
                Int::class.javaPrimitiveType,
                Anniversary::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                MXConfig::class.java,
                InquiryFileConfig::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Passing mask0 makes each parameter whose bit is still set take its default; the
        // placeholder 0 or null passed for that parameter is ignored.
        return localConstructor.newInstance(
            diamondMemberLimit,
            goldenMemberLimit,
            fie,
            policyVersion,
            anniversary,
            showLicence,
            lgToken,
            snsFlag,
            comInfoFullFlag,
            comInfoFullPopUpFlag,
            freeMemberNeedConfirm,
            comInfoFullPopUpTimes,
            mx,
            file,
            lan,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommonConfig?) {
        // Writing requires a non-null CommonConfig; writing a null is left to a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in table order, even when its value is null. Whether null-valued
        // names appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("diamondMemberLimit")
        intAdapter.toJson(writer, value_.diamondMemberLimit)
        writer.name("goldenMemberLimit")
        intAdapter.toJson(writer, value_.goldenMemberLimit)
        writer.name("fie")
        nullableFieConfigAdapter.toJson(writer, value_.fie)
        writer.name("policyVersion")
        intAdapter.toJson(writer, value_.policyVersion)
        writer.name("anniversary")
        nullableAnniversaryAdapter.toJson(writer, value_.anniversary)
        writer.name("showLicence")
        nullableStringAdapter.toJson(writer, value_.showLicence)
        writer.name("lgToken")
        nullableStringAdapter.toJson(writer, value_.lgToken)
        writer.name("snsFlag")
        nullableStringAdapter.toJson(writer, value_.snsFlag)
        writer.name("comInfoFullFlag")
        nullableBooleanAdapter.toJson(writer, value_.comInfoFullFlag)
        writer.name("comInfoFullPopUpFlag")
        nullableBooleanAdapter.toJson(writer, value_.comInfoFullPopUpFlag)
        writer.name("freeMemberNeedConfirm")
        nullableBooleanAdapter.toJson(writer, value_.freeMemberNeedConfirm)
        writer.name("comInfoFullPopUpTimes")
        nullableStringAdapter.toJson(writer, value_.comInfoFullPopUpTimes)
        writer.name("mx")
        nullableMXConfigAdapter.toJson(writer, value_.mx)
        writer.name("file")
        nullableInquiryFileConfigAdapter.toJson(writer, value_.file)
        writer.name("lan")
        nullableMutableListOfTranslateLanAdapter.toJson(writer, value_.lan)
        writer.endObject()
    }
}
