/*
 * Converts RegisterParams to and from a JSON object of nine string fields. fromJson reads names in
 * any order, matching them against options by index, and records in a bitmask which fields
 * appeared. When all nine appeared it calls the constructor directly; otherwise it calls the
 * default-arguments constructor, found by reflection and kept in constructorRef. toJson writes all
 * nine fields in a fixed order through the one shared string adapter.
 */
package com.britevik.suppliers.module.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterParams>() {

    /**
     * Positions in this list are the indexes selectName returns, so branch 0 in fromJson is
     * "email" and branch 8 is "emailExsit"; reordering the list without the branches would mix up
     * the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password",
        "userName", "companyNameEn", "companyNameCn", "areaCode", "mobile", "invitionCode",
        "emailExsit")

    /**
     * One non-null String adapter serves all nine fields in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    @Volatile
    private var constructorRef: Constructor<RegisterParams>? = null

    /**
     * The builder capacity matches the output length: 21 + 14 + 1 = 36 characters.
     */
    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("RegisterParams").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): RegisterParams {
        reader.beginObject()
        var email: String? = null
        // Each bit still set marks a property that was absent and takes its default value.
        var mask0 = -1
        var password: String? = null
        var userName: String? = null
        var companyNameEn: String? = null
        var companyNameCn: String? = null
        var areaCode: String? = null
        var mobile: String? = null
        var invitionCode: String? = null
        var emailExsit: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected through Util.unexpectedNull rather than treated as
                    // absent, so only a missing name can fall back to a default; every field below
                    // follows the same rule.
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                    // Clearing bit 0 records that email was present; bits 1 through 8 follow the
                    // order of options.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
                        "userName", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    companyNameEn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyNameEn",
                        "companyNameEn", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    companyNameCn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyNameCn",
                        "companyNameCn", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    areaCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("areaCode",
                        "areaCode", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile",
                        "mobile", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    invitionCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invitionCode",
                        "invitionCode", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    emailExsit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailExsit",
                        "emailExsit", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Names not in options make selectName return -1, and they are skipped
                    // together with their whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared, so every field was present and non-null and
        // the casts below cannot fail; a missing "emailExsit", for example, leaves bit 8 set,
        // giving -256 and the reflective path.
        if (mask0 == -512) {
            return RegisterParams(email as String, password as String, userName as String,
                companyNameEn as String, companyNameCn as String, areaCode as String, mobile as String,
                invitionCode as String, emailExsit as String)
        }
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Kotlin's default-arguments constructor takes the nine values, the mask and a marker;
            // for each set bit it ignores the null passed in and uses that parameter's default.
            localConstructor = RegisterParams::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(email, password, userName, companyNameEn, companyNameCn,
            areaCode, mobile, invitionCode, emailExsit, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RegisterParams?) {
        // A null value throws; nullable values need the adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("userName")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("companyNameEn")
        stringAdapter.toJson(writer, value_.companyNameEn)
        writer.name("companyNameCn")
        stringAdapter.toJson(writer, value_.companyNameCn)
        writer.name("areaCode")
        stringAdapter.toJson(writer, value_.areaCode)
        writer.name("mobile")
        stringAdapter.toJson(writer, value_.mobile)
        writer.name("invitionCode")
        stringAdapter.toJson(writer, value_.invitionCode)
        writer.name("emailExsit")
        stringAdapter.toJson(writer, value_.emailExsit)
        writer.endObject()
    }
}
