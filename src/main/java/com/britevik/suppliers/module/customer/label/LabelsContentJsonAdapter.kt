/*
 * Reads and writes a LabelsContent as a JSON object with one labels key, and hands the list itself
 * to a Moshi adapter for List<Label>. While parsing, a bit mask records whether labels appeared. A
 * present key builds the object with the plain constructor. A missing key uses the Kotlin
 * default-argument constructor, which is found by reflection and cached in constructorRef.
 */
package com.britevik.suppliers.module.customer.label

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LabelsContentJsonAdapter(moshi: Moshi) : JsonAdapter<LabelsContent>() {

	private val options: JsonReader.Options = JsonReader.Options.of("labels")

	private val nullableListOfLabelAdapter: JsonAdapter<List<Label>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, Label::class.java), emptySet(), "labels")

	@Volatile
	private var constructorRef: Constructor<LabelsContent>? = null

	override fun toString(): String {
		val s = StringBuilder(35).append("GeneratedJsonAdapter(").append("LabelsContent").append(')').toString()
		return s.toString()
	}

	override fun fromJson(reader: JsonReader): LabelsContent {
		try {
			reader.beginObject()
			var labels: List<Label>? = null
			// Bit 0 stays set while labels is unseen, and bit 0 is the only bit that is ever
			// cleared.
			var mask0: Int = -1

			while (reader.hasNext()) {
				when (reader.selectName(this.options)) {
					-1 -> {
						reader.skipName()
						reader.skipValue()
					}
					0 -> {
						labels = this.nullableListOfLabelAdapter.fromJson(reader)
						// An explicit JSON null still clears the bit, so {"labels":null} yields
						// null labels rather than the default.
						mask0 = mask0 and 0xfffffffe.toInt()
					}
				}
			}
			reader.endObject()
			// All fields were present: no defaults needed
			if (mask0 == 0xfffffffe.toInt()) {
				return LabelsContent(labels)
			}
			var localConstructor = constructorRef;
			if (localConstructor == null) {
				// This is looked up once and then reused; two concurrent first calls may both look
				// it up, which only repeats the same result.
				localConstructor = LabelsContent::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER);
				this.constructorRef = localConstructor;
			}
			return localConstructor.newInstance(labels, mask0, null);
		} catch (th: Throwable) {
			throw th
		}
	}

	override fun toJson(writer: JsonWriter, value: LabelsContent?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		} else {
			writer.beginObject()
			writer.name("labels")
			this.nullableListOfLabelAdapter.toJson(writer, value.labels)
			writer.endObject()
		}
	}
}
