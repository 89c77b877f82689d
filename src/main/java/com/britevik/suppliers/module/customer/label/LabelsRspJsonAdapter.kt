/*
 * Converts LabelsRsp to and from a JSON object with content, code, err and message keys. Only
 * content is a constructor parameter, so parsing first builds the object from content, picking the
 * plain or the reflective default-argument constructor the same way LabelsContentJsonAdapter does.
 * It then assigns the three inherited string properties. The mand flags record which of those keys
 * appeared, so an absent key leaves the value the object was created with.
 */
package com.britevik.suppliers.module.customer.label

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LabelsRspJsonAdapter(moshi: Moshi) : JsonAdapter<LabelsRsp>() {

	private val options: JsonReader.Options =
			JsonReader.Options.of("content", "code", "err", "message")

	private val nullableLabelsContentAdapter: JsonAdapter<LabelsContent?> =
			moshi.adapter(LabelsContent::class.java, emptySet(), "content")

	/**
	 * One nullable String adapter serves code, err and message alike.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "code")

	@Volatile
	private var constructorRef: Constructor<LabelsRsp>? = null

	override fun toString(): String {
		val s = StringBuilder(31).append("GeneratedJsonAdapter(").append("LabelsRsp").append(')').toString()
		return s.toString()
	}

	override fun fromJson(reader: JsonReader): LabelsRsp {
		try {
			reader.beginObject()
			var content: LabelsContent? = null
			var code: String? = null
			var err: String? = null
			var message: String? = null
			var mask0: Int = -1
			// Each flag becomes 1 once its key is read, even when the value is JSON null, so an
			// explicit null does overwrite.
			var mand0: Int = 0
			var mand1: Int = 0
			var mand2: Int = 0

			while (reader.hasNext()) {
				when (reader.selectName(this.options)) {
					-1 -> {
						reader.skipName()
						reader.skipValue()
					}
					0 -> {
						content = this.nullableLabelsContentAdapter.fromJson(reader)
						mask0 = mask0 and 0xfffffffe.toInt()
					}
					1 -> {
						code = this.nullableStringAdapter.fromJson(reader)
						mand0 = 1
					}
					2 -> {
						err = this.nullableStringAdapter.fromJson(reader)
						mand1 = 1
					}
					3 -> {
						message = this.nullableStringAdapter.fromJson(reader)
						mand2 = 1
					}
				}
			}
			reader.endObject()
			var result: LabelsRsp
			// All constructor fields were present: no defaults needed
			if (mask0 == 0xfffffffe.toInt()) {
				result = LabelsRsp(content)
			} else {
				var localConstructor: Constructor<LabelsRsp>? = constructorRef
				if (localConstructor == null) {
					localConstructor = LabelsRsp::class.java.getDeclaredConstructor(LabelsContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
					constructorRef = localConstructor
				}
				// Example: {"code":"0"} leaves mask0 at -1, so this path runs with content
				// defaulted, and afterwards only code is assigned.
				result = localConstructor.newInstance(content, mask0, null)
			}
			if (mand0 == 1) {
				result.code = code
			}
			if (mand1 == 1) {
				result.err = err
			}
			if (mand2 == 1) {
				result.message = message
			}
			return result
		} catch (th: Throwable) {
			throw th
		}
	}

	override fun toJson(writer: JsonWriter, value: LabelsRsp?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		} else {
			writer.beginObject()
			writer.name("content")
			this.nullableLabelsContentAdapter.toJson(writer, value.content)
			writer.name("code")
			this.nullableStringAdapter.toJson(writer, value.code)
			writer.name("err")
			this.nullableStringAdapter.toJson(writer, value.err)
			writer.name("message")
			this.nullableStringAdapter.toJson(writer, value.message)
			writer.endObject()
		}
	}
}
