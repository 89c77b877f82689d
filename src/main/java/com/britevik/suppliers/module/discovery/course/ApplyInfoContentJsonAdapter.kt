/*
 * Converts ApplyInfoContent to and from JSON with Moshi, matching the ten keys by position and
 * writing all of them back in the same order. fromJson records in a bit mask which keys it saw;
 * when all ten appeared it calls the primary constructor, otherwise it calls the defaults
 * constructor reflectively so that missing keys take the class's declared defaults. That reflected
 * constructor is looked up on first need and cached for later calls.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyInfoContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApplyInfoContent>() {
    /**
     * selectName returns an index into this list, so the when branches in fromJson must keep the
     * same order: index 3 is attendUsers and index 9 is adderNo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("companyName", "contactEmail", 
            "contactPhone", "attendUsers", "isApplyAccount", "applyUser", "applyUserEmail", 
            "memberCount", "conferenceIdEncryption", "adderNo")

    /**
     * One adapter serves all nine string fields; it yields null for a JSON null, which fromJson
     * turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "companyName")

    /**
     * Kept apart from stringAdapter because attendUsers may be null, so its result is stored
     * without a null check.
     */
    private val nullableListOfApplyUserAdapter: JsonAdapter<MutableList<ApplyUser>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, ApplyUser::class.java),
            emptySet(), "attendUsers")

    @Volatile
    private var constructorRef: Constructor<ApplyInfoContent>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("ApplyInfoContent").append(')') }

    override fun fromJson(reader: JsonReader): ApplyInfoContent {
        var companyName: String? = null
        var contactEmail: String? = null
        var contactPhone: String? = null
        var attendUsers: MutableList<ApplyUser>? = null
        var isApplyAccount: String? = null
        var applyUser: String? = null
        var applyUserEmail: String? = null
        var memberCount: String? = null
        var conferenceIdEncryption: String? = null
        var adderNo: String? = null
        // Starts with all bits set; reading the key at index i clears bit i, so any bit still set
        // in the low ten marks a parameter the constructor should default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null String field raises a JsonDataException naming
                    // the field and path instead of storing null.
                    companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
                            "companyName", reader)
                    // 0xfffffffe clears bit 0; a repeated key overwrites the earlier value and
                    // clears the same bit again.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    contactEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contactEmail", "contactEmail", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    contactPhone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contactPhone", "contactPhone", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // Unlike the string branches, an explicit null is kept and still clears bit 3,
                    // so a null here differs from an absent key, which gets the default empty
                    // list.
                    attendUsers = nullableListOfApplyUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    isApplyAccount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isApplyAccount", "isApplyAccount", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    applyUser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "applyUser", "applyUser", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    applyUserEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "applyUserEmail", "applyUserEmail", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    memberCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "memberCount", "memberCount", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    conferenceIdEncryption = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "conferenceIdEncryption", "conferenceIdEncryption", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    adderNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "adderNo", "adderNo", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with the low ten bits cleared, meaning every key was seen; the !! calls
        // hold because a cleared string bit implies a non-null value was read.
        if (mask0 == 0xfffffc00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ApplyInfoContent(
                    companyName = companyName!!,
                    contactEmail = contactEmail!!,
                    contactPhone = contactPhone!!,
                    attendUsers = attendUsers,
                    isApplyAccount = isApplyAccount!!,
                    applyUser = applyUser!!,
                    applyUserEmail = applyUserEmail!!,
                    memberCount = memberCount!!,
                    conferenceIdEncryption = conferenceIdEncryption!!,
                    adderNo = adderNo!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor for the defaulted parameters
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ApplyInfoContent>? = this.constructorRef
            if (localConstructor == null) {
                // The list parameter is looked up as List because MutableList maps to
                // java.util.List on the JVM; the Int mask and the marker type follow the ten
                // fields.
                localConstructor = ApplyInfoContent::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        List::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: JSON with every key except memberCount leaves bit 7 set, so mask0 is
            // 0xfffffc80 and the constructor uses the empty-string default for memberCount while
            // taking the other nine values as read; the trailing null fills the marker slot.
            val result = localConstructor.newInstance(
                    companyName,            // 0
                    contactEmail,            // 1
                    contactPhone,            // 2
                    attendUsers,            // 3
                    isApplyAccount,            // 4
                    applyUser,            // 5
                    applyUserEmail,            // 6
                    memberCount,            // 7
                    conferenceIdEncryption,            // 8
                    adderNo,            // 9
                    mask0,                    // 10
                    null              // 11
            )

            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApplyInfoContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all ten keys every time, in declaration order and with the same names as options,
        // so fromJson can read this output back.
        writer.beginObject()
        writer.name("companyName")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("contactEmail")
        stringAdapter.toJson(writer, value_.contactEmail)
        writer.name("contactPhone")
        stringAdapter.toJson(writer, value_.contactPhone)
        writer.name("attendUsers")
        nullableListOfApplyUserAdapter.toJson(writer, value_.attendUsers)
        writer.name("isApplyAccount")
        stringAdapter.toJson(writer, value_.isApplyAccount)
        writer.name("applyUser")
        stringAdapter.toJson(writer, value_.applyUser)
        writer.name("applyUserEmail")
        stringAdapter.toJson(writer, value_.applyUserEmail)
        writer.name("memberCount")
        stringAdapter.toJson(writer, value_.memberCount)
        writer.name("conferenceIdEncryption")
        stringAdapter.toJson(writer, value_.conferenceIdEncryption)
        writer.name("adderNo")
        stringAdapter.toJson(writer, value_.adderNo)
        writer.endObject()
    }
}
