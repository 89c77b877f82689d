/*
 * Converts ShieldCustomer objects to and from JSON objects through Moshi, using one value adapter
 * per type that the Moshi instance supplies at construction. fromJson matches each key against a
 * fixed option list and reads its value with the matching adapter. For each key it sees, it clears
 * one bit of a mask. After the loop the mask decides between the primary constructor and Kotlin's
 * defaults constructor, which is looked up by reflection once and then cached. toJson writes all
 * fourteen properties in the same key order.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShieldCustomerJsonAdapter(moshi: Moshi) : JsonAdapter<ShieldCustomer>() {

    /**
     * The index of each name here is the value selectName returns in fromJson, and the same index
     * is the mask bit cleared for that key. Reordering or inserting a name therefore shifts both
     * the when branches and the bits.
     */
    private val options = JsonReader.Options.of("region", "regionPic",
            "name", "blockReason", "blockTime", "blockName", "email",
            "emailVerified", "blockNum", "sendInquiryCount", "favoriteNum", "id", "tmChatCount", "blockSource")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "region")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "blockTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "emailVerified")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "blockNum")
    /**
     * Asking for the boxed Integer class gives an adapter that accepts JSON null, so tmChatCount
     * can be read as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tmChatCount")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "blockSource")

    /**
     * Filled lazily with the defaults constructor the first time a partial object is parsed. It is
     * volatile so that a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ShieldCustomer>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ShieldCustomer" + ")"
    }

    override fun fromJson(reader: JsonReader): ShieldCustomer {
        reader.beginObject()
        // All 32 bits start set, and each key read clears its own bit (bit n for option index n).
        // After the loop, a set low bit marks a property absent from the JSON. For example,
        // reading only region and name clears bits 0 and 2, leaving 0xFFFFFFFA.
        var mask0 = -1
        var region: String? = null
        var regionPic: String? = null
        var name: String? = null
        var blockReason: String? = null
        // Primitives start at zero or false. When the key is absent these placeholders reach the
        // defaults constructor, where the set mask bit makes it use the declared default instead.
        var blockTime = 0L
        var blockName: String? = null
        var email: String? = null
        var emailVerified = false
        var blockNum = 0
        var sendInquiryCount = 0
        var favoriteNum = 0
        var id: String? = null
        var tmChatCount: Int? = null
        var blockSource: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the options list are skipped together with their values, so
                    // extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property throws a JsonDataException naming the
                    // property and reader path, instead of storing null.
                    region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    regionPic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regionPic", "regionPic", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    blockReason = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("blockReason", "blockReason", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    blockTime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("blockTime", "blockTime", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    blockName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("blockName", "blockName", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    email = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("email", "email", reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    emailVerified = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailVerified", "emailVerified", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    blockNum = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("blockNum", "blockNum", reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    sendInquiryCount = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sendInquiryCount", "sendInquiryCount", reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    favoriteNum = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("favoriteNum", "favoriteNum", reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    // There is no null check because tmChatCount is nullable. An explicit null
                    // still clears bit 12 and is passed as null rather than replaced by a default.
                    tmChatCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    blockSource = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFC000 has exactly the low 14 bits cleared, one per option, so this is true only
        // when every key appeared. A repeated key clears a bit that is already clear, and the last
        // value read wins.
        if (mask0 == 0xFFFFC000.toInt()) {
            // Every property was read, so the primary constructor can be used
            return ShieldCustomer(
                    region = region as String,
                    regionPic = regionPic as String,
                    name = name as String,
                    blockReason = blockReason as String,
                    blockTime = blockTime,
                    blockName = blockName as String,
                    email = email as String,
                    emailVerified = emailVerified,
                    blockNum = blockNum,
                    sendInquiryCount = sendInquiryCount,
                    favoriteNum = favoriteNum,
                    id = id as String,
                    tmChatCount = tmChatCount,
                    blockSource = blockSource
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types mirror the primary constructor in order, followed by one Int
                // for the mask and the marker class that Kotlin appends to defaults constructors.
                // A mismatch throws NoSuchMethodException at runtime.
                constructorRef = ShieldCustomer::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Absent properties carry placeholder values here (null, zero or false). The mask
            // tells the constructor which of them to replace with declared defaults, and the
            // trailing null fills the marker parameter.
            return constructorRef.newInstance(region, regionPic, name, blockReason, blockTime, blockName, email,
                    emailVerified, blockNum, sendInquiryCount, favoriteNum, id, tmChatCount, blockSource,
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShieldCustomer?) {
        // Null objects are rejected, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, in the same order as the options list. Whether a null
        // nullable value actually appears in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value_.region)
        writer.name("regionPic")
        stringAdapter.toJson(writer, value_.regionPic)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("blockReason")
        stringAdapter.toJson(writer, value_.blockReason)
        writer.name("blockTime")
        longAdapter.toJson(writer, value_.blockTime)
        writer.name("blockName")
        stringAdapter.toJson(writer, value_.blockName)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("emailVerified")
        booleanAdapter.toJson(writer, value_.emailVerified)
        writer.name("blockNum")
        intAdapter.toJson(writer, value_.blockNum)
        writer.name("sendInquiryCount")
        intAdapter.toJson(writer, value_.sendInquiryCount)
        writer.name("favoriteNum")
        intAdapter.toJson(writer, value_.favoriteNum)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("tmChatCount")
        nullableIntAdapter.toJson(writer, value_.tmChatCount)
        writer.name("blockSource")
        nullableStringAdapter.toJson(writer, value_.blockSource)
        writer.endObject()
    }
}
