/*
 * Reads and writes CustomerFilterOptionRsp as a JSON object with content, code, err and message.
 * Only content is a constructor parameter, so its presence is tracked in a bitmask that picks the
 * plain or the defaults constructor. Code, err and message are mutable properties. They are set on
 * the built object afterwards, and only when their keys appeared. Nested content is delegated to
 * the Moshi adapter for CustomerFilterOption.
 */
package com.britevik.suppliers.module.customer.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerFilterOptionRspJsonAdapter(moshi: Moshi) :
		JsonAdapter<CustomerFilterOptionRsp>() {

	private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "err",
			"message")

	private val nullableCustomerFilterOptionAdapter: JsonAdapter<CustomerFilterOption?> =
			moshi.adapter(CustomerFilterOption::class.java, emptySet(), "content")

	/**
	 * One String adapter serves code, err and message.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "code")

	@Volatile
	private var constructorRef: Constructor<CustomerFilterOptionRsp>? = null

	override fun toString(): String =
			"GeneratedJsonAdapter(" + "CustomerFilterOptionRsp" + ")"

	override fun fromJson(reader: JsonReader): CustomerFilterOptionRsp {
		var content: CustomerFilterOption? = null
		var code: String? = null
		var err: String? = null
		var message: String? = null

		// These flags separate an absent key from an explicit null. Only present keys are
		// assigned, so missing ones keep whatever value the object was built with.
		var code_isSet = false
		var err_isSet = false
		var message_isSet = false

		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					content = nullableCustomerFilterOptionAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					code = nullableStringAdapter.fromJson(reader)
					code_isSet = true
				}
				2 -> {
					err = nullableStringAdapter.fromJson(reader)
					err_isSet = true
				}
				3 -> {
					message = nullableStringAdapter.fromJson(reader)
					message_isSet = true
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// 0xfffffffe means bit 0 was cleared, so content appeared (possibly as null) and is passed
		// straight in. Otherwise mask0 is still -1 and the defaults constructor supplies content's
		// default.
		val localContent = if (mask0 == 0xfffffffe.toInt()) {
			CustomerFilterOptionRsp(content)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			val localConstructor = this.constructorRef ?: CustomerFilterOptionRsp::class.java.getDeclaredConstructor(CustomerFilterOption::class.java, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(content, mask0, null)
		}
		return localContent.apply {
			if (code_isSet) {
				this.code = code
			}
			if (err_isSet) {
				this.err = err
			}
			if (message_isSet) {
				this.message = message
			}
		}
	}

	/**
	 * Always writes all four keys, with content nested through the CustomerFilterOption adapter.
	 */
	override fun toJson(writer: JsonWriter, value_: CustomerFilterOptionRsp?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("content")
		nullableCustomerFilterOptionAdapter.toJson(writer, value_.content)

		writer.name("code")
		nullableStringAdapter.toJson(writer, value_.code)

		writer.name("err")
		nullableStringAdapter.toJson(writer, value_.err)

		writer.name("message")
		nullableStringAdapter.toJson(writer, value_.message)

		writer.endObject()
	}
}
