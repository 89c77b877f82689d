/*
 * Converts FileUploadConfig to and from JSON using Moshi. When reading, each key is matched
 * against a fixed name table and its value is decoded by one of two shared nullable adapters, one
 * for String and one for Long. Each property that is read clears one bit in a mask. The final mask
 * decides whether the primary constructor is called directly or a cached reflective constructor is
 * used, so that keys missing from the JSON take their declared defaults. Writing always emits all
 * eleven keys in one fixed order.
 */
package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FileUploadConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUploadConfig>() {

    /**
     * The order of these names sets the index that selectName returns, and the when branches in
     * fromJson depend on those indexes, so reordering the names would store values in the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bucket", "region", "requestId",
        "uploadUrl", "storageType", "fileKeyPrefix", "cloudSecretId", "cloudSecretKey", "cloudSecretToken",
        "startTime", "expireTime")

    /**
     * This single adapter serves all nine String properties, and the Long adapter below serves
     * both time properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "bucket")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "startTime")

    /**
     * This is filled in after the first reflective lookup and reused afterwards. Volatile makes a
     * constructor stored by one thread visible to other threads, and if two threads race, the
     * lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<FileUploadConfig>? = null

    override fun fromJson(reader: JsonReader): FileUploadConfig {
        var bucket: String? = null
        var region: String? = null
        var requestId: String? = null
        var uploadUrl: String? = null
        var storageType: String? = null
        var fileKeyPrefix: String? = null
        var cloudSecretId: String? = null
        var cloudSecretKey: String? = null
        var cloudSecretToken: String? = null
        var startTime: Long? = null
        var expireTime: Long? = null
        // The mask starts with every bit set. Each property that is read clears its own bit, so
        // any bit still set means that key was absent. A JSON null still clears the bit, so an
        // explicit null replaces the "" or 0L default instead of keeping it.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not cause parsing to fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bucket = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000001.inv()
                }
                1 -> {
                    region = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000002.inv()
                }
                2 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000004.inv()
                }
                3 -> {
                    uploadUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000008.inv()
                }
                4 -> {
                    storageType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000010.inv()
                }
                5 -> {
                    fileKeyPrefix = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000020.inv()
                }
                6 -> {
                    cloudSecretId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000040.inv()
                }
                7 -> {
                    cloudSecretKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000080.inv()
                }
                8 -> {
                    cloudSecretToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000100.inv()
                }
                9 -> {
                    startTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x0000200.inv()
                }
                10 -> {
                    expireTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x0000400.inv()
                }
            }
        }
        reader.endObject()
        // All eleven properties were present, so no defaults are needed
        if (mask == 0xfffff800.toInt()) {
            return FileUploadConfig(
                bucket = bucket,
                region = region,
                requestId = requestId,
                uploadUrl = uploadUrl,
                storageType = storageType,
                fileKeyPrefix = fileKeyPrefix,
                cloudSecretId = cloudSecretId,
                cloudSecretKey = cloudSecretKey,
                cloudSecretToken = cloudSecretToken,
                startTime = startTime,
                expireTime = expireTime
            )
        } else {
            // Example: if only bucket and startTime arrive, bits 0x1 and 0x200 are cleared, but
            // the other nine bits stay set. The mask then does not equal the value with all eleven
            // low bits cleared, so this branch runs.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The signature is the eleven property types followed by an int mask and a marker
                // type. The time properties must use the boxed java.lang.Long so they match the
                // nullable Long parameters.
                localConstructor = FileUploadConfig::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, java.lang.Long::class.java, java.lang.Long::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Passing mask lets the constructor use the declared default for every property whose
            // bit is still set and the value given here for the rest. The trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                bucket,
                region,
                requestId,
                uploadUrl,
                storageType,
                fileKeyPrefix,
                cloudSecretId,
                cloudSecretKey,
                cloudSecretToken,
                startTime,
                expireTime,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileUploadConfig?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and each value goes through the shared
        // adapter for its type, so a null property is passed on to the writer as null.
        writer.beginObject()
        writer.name("bucket")
        nullableStringAdapter.toJson(writer, value_.bucket)
        writer.name("region")
        nullableStringAdapter.toJson(writer, value_.region)
        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("uploadUrl")
        nullableStringAdapter.toJson(writer, value_.uploadUrl)
        writer.name("storageType")
        nullableStringAdapter.toJson(writer, value_.storageType)
        writer.name("fileKeyPrefix")
        nullableStringAdapter.toJson(writer, value_.fileKeyPrefix)
        writer.name("cloudSecretId")
        nullableStringAdapter.toJson(writer, value_.cloudSecretId)
        writer.name("cloudSecretKey")
        nullableStringAdapter.toJson(writer, value_.cloudSecretKey)
        writer.name("cloudSecretToken")
        nullableStringAdapter.toJson(writer, value_.cloudSecretToken)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value_.startTime)
        writer.name("expireTime")
        nullableLongAdapter.toJson(writer, value_.expireTime)
        writer.endObject()
    }

    /**
     * This fixed label appears when the adapter is printed, and 38 is only the starting capacity
     * of the string builder.
     */
    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("FileUploadConfig").append(')') }
    }

}
