/*
 * Converts AssignRecordItem to and from a JSON object with thirteen optional properties through
 * Moshi. fromJson reads keys in any order and matches each against options by index. It decodes
 * the value with the shared adapter for that type and clears that index's bit in mask0. Afterwards
 * the mask decides between the plain constructor and a reflective call to Kotlin's
 * default-argument constructor, which is looked up once and cached in constructorRef. toJson
 * writes all thirteen properties back in options order through the same adapters.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AssignRecordItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AssignRecordItem>() {
    @Volatile
    private var constructorRef: Constructor<AssignRecordItem>? = null

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * and the bit numbers in mask0 depend on this order; inserting or reordering a name without
     * renumbering both would assign values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("remark", "assignTime",
        "ownerComId", "historyType", "toDomainUserId", "fromDomainUserId",
        "sessionAssignEndTime", "assignId", "sessionAssignBeginTime",
        "assignBusiMergeExtraId", "firstAssign", "fromOssCheck",
        "toOriginalDomainUserId")

    /**
     * One instance decodes and encodes every String property, not just remark; because all four
     * adapters here are nullable, a JSON null yields null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "remark")

    /**
     * The boxed Long type (javaObjectType) is what lets the value be null; the Int and Boolean
     * adapters below are boxed for the same reason.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "assignTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "historyType")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "firstAssign")

    public override fun toString(): String = "GeneratedJsonAdapter(AssignRecordItem)"

    public override fun fromJson(reader: JsonReader): AssignRecordItem {
        var remark: String? = null
        var assignTime: Long? = null
        var ownerComId: String? = null
        var historyType: Int? = null
        var toDomainUserId: String? = null
        var fromDomainUserId: String? = null
        var sessionAssignEndTime: Long? = null
        var assignId: String? = null
        var sessionAssignBeginTime: Long? = null
        var assignBusiMergeExtraId: String? = null
        var firstAssign: Boolean? = null
        var fromOssCheck: Boolean? = null
        var toOriginalDomainUserId: String? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        // Fails unless the next token starts an object, so a top-level JSON null is rejected
        // unless the adapter is wrapped with nullSafe().
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit below, so the property becomes
                    // null rather than its declared default; a repeated key simply overwrites the
                    // earlier value.
                    remark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    assignTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    ownerComId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    historyType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    toDomainUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    fromDomainUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    sessionAssignEndTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    assignId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    sessionAssignBeginTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    assignBusiMergeExtraId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    firstAssign = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    fromOssCheck = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    toOriginalDomainUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 is -1 with bits 0 to 12 cleared, one per property. For example, JSON holding
        // only remark and assignId leaves mask0 = -1 and ~1 and ~(1 shl 7) = 0xffffff7e, which
        // differs, so the else branch runs.
        if (mask0 == 0xffffe000.toInt()) {
            // All properties were present.
            return AssignRecordItem(
                remark = remark,
                assignTime = assignTime,
                ownerComId = ownerComId,
                historyType = historyType,
                toDomainUserId = toDomainUserId,
                fromDomainUserId = fromDomainUserId,
                sessionAssignEndTime = sessionAssignEndTime,
                assignId = assignId,
                sessionAssignBeginTime = sessionAssignBeginTime,
                assignBusiMergeExtraId = assignBusiMergeExtraId,
                firstAssign = firstAssign,
                fromOssCheck = fromOssCheck,
                toOriginalDomainUserId = toOriginalDomainUserId,
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            val localConstructor: Constructor<AssignRecordItem> = this.constructorRef
                ?: AssignRecordItem::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, Long::class.javaObjectType,
                    String::class.java, Long::class.javaObjectType, String::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The lookup above must list the constructor's parameter types in declaration
                    // order, with the Int mask and the marker last, or getDeclaredConstructor
                    // throws NoSuchMethodException; caching means this reflective lookup runs only
                    // once.
                    this.constructorRef = it
                }
            // Kotlin reads the int after the thirteen values as a default mask: each set bit, such
            // as bit 1 when assignTime was absent, makes that parameter take its default and
            // ignore the null passed for it. Bits 13 and up stay set but match no parameter, and
            // the final null fills the marker slot.
            return localConstructor.newInstance(
                remark,
                assignTime,
                ownerComId,
                historyType,
                toDomainUserId,
                fromDomainUserId,
                sessionAssignEndTime,
                assignId,
                sessionAssignBeginTime,
                assignBusiMergeExtraId,
                firstAssign,
                fromOssCheck,
                toOriginalDomainUserId,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes every property in options order, passing null properties to their adapters. Whether a
     * null then appears in the output depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value: AssignRecordItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)

        writer.name("assignTime")
        nullableLongAdapter.toJson(writer, value.assignTime)

        writer.name("ownerComId")
        nullableStringAdapter.toJson(writer, value.ownerComId)

        writer.name("historyType")
        nullableIntAdapter.toJson(writer, value.historyType)

        writer.name("toDomainUserId")
        nullableStringAdapter.toJson(writer, value.toDomainUserId)

        writer.name("fromDomainUserId")
        nullableStringAdapter.toJson(writer, value.fromDomainUserId)

        writer.name("sessionAssignEndTime")
        nullableLongAdapter.toJson(writer, value.sessionAssignEndTime)

        writer.name("assignId")
        nullableStringAdapter.toJson(writer, value.assignId)

        writer.name("sessionAssignBeginTime")
        nullableLongAdapter.toJson(writer, value.sessionAssignBeginTime)

        writer.name("assignBusiMergeExtraId")
        nullableStringAdapter.toJson(writer, value.assignBusiMergeExtraId)

        writer.name("firstAssign")
        nullableBooleanAdapter.toJson(writer, value.firstAssign)

        writer.name("fromOssCheck")
        nullableBooleanAdapter.toJson(writer, value.fromOssCheck)

        writer.name("toOriginalDomainUserId")
        nullableStringAdapter.toJson(writer, value.toOriginalDomainUserId)

        writer.endObject()
    }
}
