/*
 * Turns the featured-video page JSON object into SnsFeaturedVideoChildContent and back, using
 * Moshi. fromJson matches each key against a fixed name table and reads the value with a per-type
 * delegate adapter. It also records in a bitmask which of the five keys appeared. toJson writes
 * the five fields in the same order. The cached constructor is the only state kept between calls.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SnsFeaturedVideoChildContentJsonAdapter(
		moshi: Moshi
) : JsonAdapter<SnsFeaturedVideoChildContent>() {
	/**
	 * The index order here is what the when branches in fromJson rely on: position 0 is
	 * currentPage and position 4 is existNotApprovedVideo.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("currentPage", "data",
			"sizePerPage", "totalPage", "existNotApprovedVideo")

	/**
	 * One nullable Int adapter serves currentPage, sizePerPage and totalPage.
	 */
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
			emptySet(), "currentPage")

	private val nullableListOfSnsFeaturedVideoChildDataAdapter:
			JsonAdapter<List<SnsFeaturedVideoChildData>?> =
					moshi.adapter(Types.newParameterizedType(List::class.java, SnsFeaturedVideoChildData::class.java), emptySet(),
							"data")

	private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
			moshi.adapter(Boolean::class.javaObjectType, emptySet(), "existNotApprovedVideo")

	@Volatile
	private var constructorRef: Constructor<SnsFeaturedVideoChildContent>? = null

	override fun toString(): String = buildString(50) {
		append("GeneratedJsonAdapter(").append("SnsFeaturedVideoChildContent")
		append(')')
	}

	override fun fromJson(reader: JsonReader): SnsFeaturedVideoChildContent {
		var currentPage: Int? = null
		var data: List<SnsFeaturedVideoChildData>? = null
		var sizePerPage: Int? = null
		var totalPage: Int? = null
		var existNotApprovedVideo: Boolean? = null
		// The mask starts with all bits set, and each key that is read clears its bit, even when
		// its JSON value is null.
		var mask: Int = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				0 -> {
					currentPage = this.nullableIntAdapter.fromJson(reader)
					mask = mask and (1 shl 0).inv()
				}
				1 -> {
					data = this.nullableListOfSnsFeaturedVideoChildDataAdapter.fromJson(reader)
					mask = mask and (1 shl 1).inv()
				}
				2 -> {
					sizePerPage = this.nullableIntAdapter.fromJson(reader)
					mask = mask and (1 shl 2).inv()
				}
				3 -> {
					totalPage = this.nullableIntAdapter.fromJson(reader)
					mask = mask and (1 shl 3).inv()
				}
				4 -> {
					existNotApprovedVideo = this.nullableBooleanAdapter.fromJson(reader)
					mask = mask and (1 shl 4).inv()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// When all five keys are present, only the low five bits are cleared, giving 0xffffffe0,
		// so the plain constructor receives every value.
		if (mask == 0xffffffe0.toInt()) {
			return SnsFeaturedVideoChildContent(currentPage, data, sizePerPage, totalPage, existNotApprovedVideo)
		} else {
			// Otherwise Kotlin's default-argument constructor is used, and each set bit selects
			// that field's declared default. For example, reading only currentPage and data gives
			// mask 0xfffffffc, so the last three fields fall back to null.
			@Suppress("UNCHECKED_CAST")
			var constructorRef = this.constructorRef
			if (constructorRef == null) {
				constructorRef =
						SnsFeaturedVideoChildContent::class.java.getDeclaredConstructor(
								Int::class.javaObjectType,
								List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
								Boolean::class.javaObjectType,
								Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
				this.constructorRef = constructorRef
			}
			return constructorRef.newInstance(
					currentPage,
					data,
					sizePerPage,
					totalPage,
					existNotApprovedVideo,
					mask,
					/* DefaultConstructorMarker */ null)
		}
	}

	override fun toJson(writer: JsonWriter, value: SnsFeaturedVideoChildContent?) {
		if (value == null) {
			// A null object is rejected rather than written, so callers must wrap the adapter with
			// nullSafe().
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("currentPage")
		this.nullableIntAdapter.toJson(writer, value.currentPage)
		writer.name("data")
		this.nullableListOfSnsFeaturedVideoChildDataAdapter.toJson(writer, value.data)
		writer.name("sizePerPage")
		this.nullableIntAdapter.toJson(writer, value.sizePerPage)
		writer.name("totalPage")
		this.nullableIntAdapter.toJson(writer, value.totalPage)
		writer.name("existNotApprovedVideo")
		this.nullableBooleanAdapter.toJson(writer, value.existNotApprovedVideo)
		writer.endObject()
	}
}
