/*
 * Reads and writes SnsFeaturedVideoChildLiveRes JSON with Moshi. Only content is a constructor
 * parameter; code, err and message are mutable properties from BaseResponse. fromJson decodes all
 * four keys in one pass and builds the object through the plain or the default-arguments
 * constructor, depending on whether content appeared. It then copies in only those base fields
 * whose keys were present. toJson always writes the four names in a fixed order.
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
 * GeneratedJsonAdapter(SnsFeaturedVideoChildLiveRes)
 * ```
 */
class SnsFeaturedVideoChildLiveResJsonAdapter(moshi: Moshi) :
		JsonAdapter<SnsFeaturedVideoChildLiveRes>() {
	private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err", "message")

	private val nullableSnsFeaturedVideoLiveContentAdapter: JsonAdapter<SnsFeaturedVideoLiveContent?> = moshi.adapter(SnsFeaturedVideoLiveContent::class.java, emptySet(), "content")
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

	@Volatile
	private var constructorRef: Constructor<SnsFeaturedVideoChildLiveRes>? = null

	override fun toString(): String = "GeneratedJsonAdapter(${"SnsFeaturedVideoChildLiveRes"})"

	override fun fromJson(reader: JsonReader): SnsFeaturedVideoChildLiveRes {
		// These flags tell an absent key apart from one given as JSON null. An absent key leaves
		// the base field as construction left it; an explicit null overwrites it with null.
		var codeValueHasBeenSet = false;
		var errValueHasBeenSet = false;
		var messageValueHasBeenSet = false;
		var mask0 = -1
		reader.beginObject()
		var content: SnsFeaturedVideoLiveContent? = null
		var code: String? = null
		var err: String? = null
		var message: String? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					content = nullableSnsFeaturedVideoLiveContentAdapter.fromJson(reader)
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
		// Only bit 0 is tracked. If it is cleared, content was present and the plain constructor
		// is enough. Otherwise mask0 is still -1, and the default-arguments constructor gives
		// content its declared default of null.
		val result = if (mask0 == 0x1.inv()) {
			SnsFeaturedVideoChildLiveRes(content = content)
		} else {
			val localConstructor = this.constructorRef ?: SnsFeaturedVideoChildLiveRes::class.java.getDeclaredConstructor(SnsFeaturedVideoLiveContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(content, mask0, null)
		}
		// Base fields are assigned after construction because neither constructor path takes them
		// as arguments.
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

	override fun toJson(writer: JsonWriter, value_: SnsFeaturedVideoChildLiveRes?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("content")
		nullableSnsFeaturedVideoLiveContentAdapter.toJson(writer, value_.content)
		writer.name("code")
		nullableStringAdapter.toJson(writer, value_.code)
		writer.name("err")
		nullableStringAdapter.toJson(writer, value_.err)
		writer.name("message")
		nullableStringAdapter.toJson(writer, value_.message)
		writer.endObject()
	}
}
