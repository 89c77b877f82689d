/*
 * Converts CustomerFilterOption to and from a JSON object with eight list-valued keys. Each key is
 * read and written through a Moshi list adapter built once in the constructor. Reading records in
 * a bitmask which keys appeared. That mask decides between the plain constructor and Kotlin's
 * defaults constructor, so absent keys take their parameter defaults. Writing emits all eight keys
 * in a fixed order.
 */
package com.britevik.suppliers.module.customer.filter

import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.message.filter.CustomerSource
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageContinent
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerFilterOptionJsonAdapter(moshi: Moshi) :
		JsonAdapter<CustomerFilterOption>() {

	/**
	 * Position in this list is both the index selectName returns and the bit cleared in mask0.
	 * Adding or reordering names must keep the when branches and the full-mask constant in step.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("tags", "favorite",
			"lastHandleType", "lastVisitType", "countryList", "continentList",
			"handlers", "cmSourceList")

	private val nullableListOfLabelAdapter: JsonAdapter<List<Label>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, Label::class.java),
					emptySet(), "tags")

	/**
	 * Shared by favorite, lastHandleType and lastVisitType, which all hold List<Item>.
	 */
	private val nullableListOfItemAdapter: JsonAdapter<List<Item>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, Item::class.java),
					emptySet(), "favorite")

	private val nullableListOfMessageCountryAdapter: JsonAdapter<List<MessageCountry>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, MessageCountry::class.java),
					emptySet(), "countryList")

	private val nullableListOfMessageContinentAdapter: JsonAdapter<List<MessageContinent>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, MessageContinent::class.java),
					emptySet(), "continentList")

	private val nullableListOfMessageHandlerAdapter: JsonAdapter<List<MessageHandler>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, MessageHandler::class.java),
					emptySet(), "handlers")

	private val nullableListOfCustomerSourceAdapter: JsonAdapter<List<CustomerSource>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, CustomerSource::class.java),
					emptySet(), "cmSourceList")

	@Volatile
	private var constructorRef: Constructor<CustomerFilterOption>? = null

	override fun toString(): String =
			"GeneratedJsonAdapter(" + "CustomerFilterOption" + ")"

	override fun fromJson(reader: JsonReader): CustomerFilterOption {
		var tags: List<Label>? = null
		var favorite: List<Item>? = null
		var lastHandleType: List<Item>? = null
		var lastVisitType: List<Item>? = null
		var countryList: List<MessageCountry>? = null
		var continentList: List<MessageContinent>? = null
		var handlers: List<MessageHandler>? = null
		var cmSourceList: List<CustomerSource>? = null

		// Bit i stays set while option i is absent. Example: if only tags and handlers arrive,
		// bits 0 and 6 are cleared and mask0 ends as 0xffffffbe. An explicit JSON null still
		// counts as present, and a repeated key just overwrites the earlier value.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					tags = nullableListOfLabelAdapter.fromJson(reader)
					// Each branch clears the bit matching its option index.
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					favorite = nullableListOfItemAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				2 -> {
					lastHandleType = nullableListOfItemAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffb.toInt()
				}
				3 -> {
					lastVisitType = nullableListOfItemAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffff7.toInt()
				}
				4 -> {
					countryList = nullableListOfMessageCountryAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffef.toInt()
				}
				5 -> {
					continentList = nullableListOfMessageContinentAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffdf.toInt()
				}
				6 -> {
					handlers = nullableListOfMessageHandlerAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffbf.toInt()
				}
				7 -> {
					cmSourceList = nullableListOfCustomerSourceAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffff7f.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// skipValue consumes the whole value, nested arrays or objects included, so
					// the next hasNext sees the following key.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// 0xffffff00 means all eight low bits were cleared, so every key appeared and no default
		// is needed.
		return if (mask0 == 0xffffff00.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			CustomerFilterOption(
					tags = tags,
					favorite = favorite,
					lastHandleType = lastHandleType,
					lastVisitType = lastVisitType,
					countryList = countryList,
					continentList = continentList,
					handlers = handlers,
					cmSourceList = cmSourceList
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			val localConstructor = this.constructorRef ?: CustomerFilterOption::class.java.getDeclaredConstructor(List::class.java,
					List::class.java, List::class.java, List::class.java, List::class.java,
					List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// Parameters whose bit is still set in mask0 get their default values instead of the
			// null passed here. In the tags-and-handlers example that is the other six. The final
			// null fills the marker parameter.
			localConstructor.newInstance(tags, favorite, lastHandleType, lastVisitType,
					countryList, continentList, handlers, cmSourceList, mask0, null)
		}
	}

	/**
	 * Null lists go out through the nullable adapters as JSON null; whether those keys then appear
	 * depends on the writer's serializeNulls setting.
	 */
	override fun toJson(writer: JsonWriter, value_: CustomerFilterOption?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("tags")
		nullableListOfLabelAdapter.toJson(writer, value_.tags)

		writer.name("favorite")
		nullableListOfItemAdapter.toJson(writer, value_.favorite)

		writer.name("lastHandleType")
		nullableListOfItemAdapter.toJson(writer, value_.lastHandleType)

		writer.name("lastVisitType")
		nullableListOfItemAdapter.toJson(writer, value_.lastVisitType)

		writer.name("countryList")
		nullableListOfMessageCountryAdapter.toJson(writer, value_.countryList)

		writer.name("continentList")
		nullableListOfMessageContinentAdapter.toJson(writer, value_.continentList)

		writer.name("handlers")
		nullableListOfMessageHandlerAdapter.toJson(writer, value_.handlers)

		writer.name("cmSourceList")
		nullableListOfCustomerSourceAdapter.toJson(writer, value_.cmSourceList)

		writer.endObject()
	}
}
