/*
 * Converts between JSON objects and the params data class through Moshi's streaming reader and
 * writer. Reading walks the object's keys, matches each against a fixed name table, and reads the
 * value with one shared String adapter. Each property that appears is recorded as a cleared bit in
 * an int mask. When every property appeared, the primary constructor is called directly. Otherwise
 * a reflected default-argument constructor, cached in a volatile field, receives the mask so that
 * absent properties take their declared defaults.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TencentParamsJsonAdapter(moshi: Moshi) : JsonAdapter<TencentParams>() {
    /**
     * Option index order must match the when branches in fromJson, from index 0 for secretId
     * through 10 for pornCensorshipNotifyUrl; reordering either side would store values under the
     * wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("secretId",
            "secretKey",
            "sdkAppId",
            "appName",
            "pushURL",
            "playURL",
            "streamName",
            "streamBeginNotifyUrl",
            "streamEndNotifyUrl",
            "recordNotifyUrl",
            "pornCensorshipNotifyUrl")

    /**
     * One String adapter serves every property, since all eleven are non-null Strings with no
     * qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "secretId")

    /**
     * Holds the reflected default-argument constructor after its first lookup, so later partial
     * reads skip reflection; volatile so a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<TencentParams>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"TencentParams"})"

    override fun fromJson(reader: JsonReader): TencentParams {
        // Each cleared bit marks a property that was read from the JSON
        var mask0 = -1
        // Throws if the next token does not start an object, so a JSON array or scalar fails
        // before any field is read.
        reader.beginObject()
        // Each local stays null until its key is read; a null whose bit is still set is replaced
        // by the property default in the constructor.
        var secretId: String? = null
        var secretKey: String? = null
        var sdkAppId: String? = null
        var appName: String? = null
        var pushURL: String? = null
        var playURL: String? = null
        var streamName: String? = null
        var streamBeginNotifyUrl: String? = null
        var streamEndNotifyUrl: String? = null
        var recordNotifyUrl: String? = null
        var pornCensorshipNotifyUrl: String? = null
        while (reader.hasNext()) {
            // selectName returns the index of a matching name in options, or -1 for an unknown
            // key. A repeated key is read again and overwrites the earlier value, and its bit
            // stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are discarded rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here with an exception naming the property and
                    // reader path, instead of falling back to the default.
                    secretId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("secretId", "secretId", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    secretKey = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("secretKey", "secretKey", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    sdkAppId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sdkAppId", "sdkAppId", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    appName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("appName", "appName", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    pushURL = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pushURL", "pushURL", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    playURL = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("playURL", "playURL", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    streamName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streamName", "streamName", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    streamBeginNotifyUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streamBeginNotifyUrl", "streamBeginNotifyUrl", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    streamEndNotifyUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streamEndNotifyUrl", "streamEndNotifyUrl", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    recordNotifyUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("recordNotifyUrl", "recordNotifyUrl", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    pornCensorshipNotifyUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pornCensorshipNotifyUrl", "pornCensorshipNotifyUrl", reader)
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with the low eleven bits cleared, so it is reached only when all eleven
        // properties were read and every local holds a non-null String. For example, JSON with
        // only secretId and appName leaves mask0 at 0xfffffff6, which differs, so control falls to
        // the reflected constructor.
        if (mask0 == 0xfffff800.toInt()) return TencentParams(secretId as String,
                secretKey as String,
                sdkAppId as String,
                appName as String,
                pushURL as String,
                playURL as String,
                streamName as String,
                streamBeginNotifyUrl as String,
                streamEndNotifyUrl as String,
                recordNotifyUrl as String,
                pornCensorshipNotifyUrl as String)
        // Looks up the Kotlin default-argument constructor, which takes the eleven Strings, an int
        // mask whose set bits select defaults, and a marker parameter.
        val constructorRef = constructorRef
                ?: TencentParams::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in mask0 make the constructor ignore the matching null arguments and use the
        // empty-string defaults; the trailing null fills the marker slot.
        return constructorRef.newInstance(secretId,
                secretKey,
                sdkAppId,
                appName,
                pushURL,
                playURL,
                streamName,
                streamBeginNotifyUrl,
                streamEndNotifyUrl,
                recordNotifyUrl,
                pornCensorshipNotifyUrl,
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, value_: TencentParams?) {
        // A null value is rejected, so callers writing nullable values need the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, empty strings included, using the same names as the options
        // table, so a written object reads back with mask0 fully cleared.
        writer.name("secretId")
        stringAdapter.toJson(writer, value_.secretId)

        writer.name("secretKey")
        stringAdapter.toJson(writer, value_.secretKey)

        writer.name("sdkAppId")
        stringAdapter.toJson(writer, value_.sdkAppId)

        writer.name("appName")
        stringAdapter.toJson(writer, value_.appName)

        writer.name("pushURL")
        stringAdapter.toJson(writer, value_.pushURL)

        writer.name("playURL")
        stringAdapter.toJson(writer, value_.playURL)

        writer.name("streamName")
        stringAdapter.toJson(writer, value_.streamName)

        writer.name("streamBeginNotifyUrl")
        stringAdapter.toJson(writer, value_.streamBeginNotifyUrl)

        writer.name("streamEndNotifyUrl")
        stringAdapter.toJson(writer, value_.streamEndNotifyUrl)

        writer.name("recordNotifyUrl")
        stringAdapter.toJson(writer, value_.recordNotifyUrl)

        writer.name("pornCensorshipNotifyUrl")
        stringAdapter.toJson(writer, value_.pornCensorshipNotifyUrl)

        writer.endObject()
    }
}
