/*
 * Maps SnsFeaturedVideoChildRes to and from JSON through Moshi. The content key feeds the single
 * constructor parameter. The code, err and message keys target inherited mutable properties, so
 * they are held aside during parsing and applied to the built object afterwards. A key missing
 * from the input leaves the matching field untouched, while unknown keys are skipped.
 * Serialization emits content, code, err and message in that order, through the same two delegate
 * adapters.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * GeneratedJsonAdapter(SnsFeaturedVideoChildRes)
 * ```
 */
class SnsFeaturedVideoChildResJsonAdapter(moshi: Moshi) :
		JsonAdapter<SnsFeaturedVideoChildRes>() {
	private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

	private val nullableSnsFeaturedVideoChildContentAdapter: JsonAdapter<SnsFeaturedVideoChildContent?> = moshi.adapter(SnsFeaturedVideoChildContent::class.java, emptySet(), "content")
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

	@Volatile
	private var constructorRef: Constructor<SnsFeaturedVideoChildRes>? = null

	override fun toString(): String = "GeneratedJsonAdapter(${"SnsFeaturedVideoChildRes"})"

	override fun fromJson(reader: JsonReader): SnsFeaturedVideoChildRes {
		// Each flag turns true even when the value read is null, so an explicit "code": null still
		// clears result.code, whereas a missing key does not touch it.
		var codeValueHasBeenSet = false;
		var errValueHasBeenSet = false;
		var messageValueHasBeenSet = false;
		var mask0 = -1
		reader.beginObject()
		var content: SnsFeaturedVideoChildContent? = null
		var code: String? = null
		var err: String? = null
		var message: String? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					content = nullableSnsFeaturedVideoChildContentAdapter.fromJson(reader)
					mask0 = mask0 and 0x1.inv()
				}
				1 -> {
					code = nullableStringAdapter.fromJson(reader)
					codeValueHasBeenSet = true
				}
				2 -> {
					err = nullableStringAdapter.fromJson(reader)
					errValueHasBeenSet = true
				}
				3 -> {
					message = nullableStringAdapter.fromJson(reader)
					messageValueHasBeenSet = true
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// mask0 equals ~0x1 only when content was read. Example: input holding just code keeps
		// mask0 at -1, so the reflective path runs and content falls back to its default.
		val result = if (mask0 == 0x1.inv()) {
			SnsFeaturedVideoChildRes(content = content)
		} else {
			val localConstructor = this.constructorRef ?: SnsFeaturedVideoChildRes::class.java.getDeclaredConstructor(SnsFeaturedVideoChildContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(content, mask0, null)
		}
		// Applied only after result exists, since these fields are inherited properties outside
		// the constructor signature.
		if (codeValueHasBeenSet) {
			result.code = code
		}
		if (errValueHasBeenSet) {
			result.err = err
		}
		if (messageValueHasBeenSet) {
			result.message = message
		}
		return result
	}

	override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoChildRes?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("content")
		nullableSnsFeaturedVideoChildContentAdapter.toJson(writer, value_.content)
		writer.name("code")
		nullableStringAdapter.toJson(writer, value_.code)
		writer.name("err")
		nullableStringAdapter.toJson(writer, value_.err)
		writer.name("message")
		nullableStringAdapter.toJson(writer, value_.message)
		writer.endObject()
	}
}
