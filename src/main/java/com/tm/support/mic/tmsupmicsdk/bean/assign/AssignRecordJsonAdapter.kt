/*
 * Converts AssignRecord to and from JSON with Moshi: four scalar fields and two lists. fromJson
 * clears bit i of mask0 for each options index i it meets. It then calls the primary constructor
 * when all six keys were present, and otherwise a cached reflective call to the default-argument
 * constructor. Elements of messageList and tmUserInfos are decoded by whatever adapters moshi
 * supplies for AssignRecordItem and TmUserBean.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean
import java.lang.reflect.Constructor

public class AssignRecordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AssignRecord>() {
    @Volatile
    private var constructorRef: Constructor<AssignRecord>? = null

    /**
     * Indices 0 to 5 here must match the when branches and mask bit numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "hasMore", "message",
        "isSuccess", "messageList", "tmUserInfos")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasMore")

    /**
     * Built from the parameterized List<AssignRecordItem> type so moshi can resolve an element
     * adapter; a JSON null gives a null list, and an empty array gives an empty list.
     */
    private val nullableListOfAssignRecordItemAdapter: JsonAdapter<List<AssignRecordItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AssignRecordItem::class.java),
        emptySet(), "messageList")

    private val nullableListOfTmUserBeanAdapter: JsonAdapter<List<TmUserBean>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmUserBean::class.java),
        emptySet(), "tmUserInfos")

    public override fun toString(): String = "GeneratedJsonAdapter(AssignRecord)"

    public override fun fromJson(reader: JsonReader): AssignRecord {
        var code: String? = null
        var hasMore: Boolean? = null
        var message: String? = null
        var isSuccess: Boolean? = null
        var messageList: List<AssignRecordItem>? = null
        var tmUserInfos: List<TmUserBean>? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    hasMore = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    isSuccess = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    messageList = nullableListOfAssignRecordItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    tmUserInfos = nullableListOfTmUserBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the six low bits cleared. For example, JSON without tmUserInfos
        // leaves only bit 5 set among them (mask0 = 0xffffffe0), so tmUserInfos takes its declared
        // default.
        if (mask0 == 0xffffffc0.toInt()) {
            // All properties were present.
            return AssignRecord(
                code = code,
                hasMore = hasMore,
                message = message,
                isSuccess = isSuccess,
                messageList = messageList,
                tmUserInfos = tmUserInfos,
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            val localConstructor: Constructor<AssignRecord> = this.constructorRef
                ?: AssignRecord::class.java.getDeclaredConstructor(String::class.java,
                    Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // mask0 tells the constructor which parameters to default, and the trailing null fills
            // the marker slot. The lookup above uses the erased List class for both lists, and
            // must change whenever the constructor's parameters change, or it throws
            // NoSuchMethodException.
            return localConstructor.newInstance(
                code,
                hasMore,
                message,
                isSuccess,
                messageList,
                tmUserInfos,
                mask0,
                null,
            )
        }
    }

    /**
     * Emits all six names in options order, including null ones; a null value throws instead of
     * being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value: AssignRecord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)

        writer.name("hasMore")
        nullableBooleanAdapter.toJson(writer, value.hasMore)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.name("isSuccess")
        nullableBooleanAdapter.toJson(writer, value.isSuccess)

        writer.name("messageList")
        nullableListOfAssignRecordItemAdapter.toJson(writer, value.messageList)

        writer.name("tmUserInfos")
        nullableListOfTmUserBeanAdapter.toJson(writer, value.tmUserInfos)

        writer.endObject()
    }
}
