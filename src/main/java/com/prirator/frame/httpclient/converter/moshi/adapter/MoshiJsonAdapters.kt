/*
 * Reads JSON leniently. Each scalar adapter first takes the next value as text through
 * nextScalarOrNull and then parses that text, so a number sent as a string and a string holding a
 * number both work. An object or array where a scalar belongs is skipped and read as null. The
 * collection and map adapters build their container with create and pass each element, key and
 * value to the adapters they were given; a value of another shape is skipped and read as null.
 */
package com.prirator.frame.httpclient.converter.moshi.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/*
 * Tolerant adapters for FMFMoshiJsonAdapterFactory: a scalar is read from whatever JSON scalar the
 * server sends (a number as a string, a string as a number, ...); a value of the wrong shape reads
 * as null.
 */

/** Reads the next scalar as text; null for a JSON null, an object or an array. */
private fun JsonReader.nextScalarOrNull(): String? = when (peek()) {
    // Numbers come back as their text too, so 12 and "12" read the same.
    JsonReader.Token.STRING, JsonReader.Token.NUMBER -> nextString()
    JsonReader.Token.BOOLEAN -> nextBoolean().toString()
    JsonReader.Token.NULL -> nextNull<String>()
    else -> {
        // Consumes the whole object or array so the reader stays positioned on the next value.
        skipValue()
        null
    }
}

class MoshiStringJsonAdapter : JsonAdapter<String>() {
    override fun fromJson(reader: JsonReader): String? = reader.nextScalarOrNull()

    override fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }
}

class MoshiBooleanJsonAdapter : JsonAdapter<Boolean>() {
    override fun fromJson(reader: JsonReader): Boolean? {
        val text = reader.nextScalarOrNull() ?: return null
        // "TRUE", 1 and "2.5" give true. 0, "0", "yes" and "false" give false, since text that is
        // not a number counts as 0.
        return text.equals("true", true) || (text.toDoubleOrNull() ?: 0.0) != 0.0
    }

    override fun toJson(writer: JsonWriter, value: Boolean?) {
        writer.value(value)
    }
}

class MoshiNumberJsonAdapter : JsonAdapter<Number>() {
    override fun fromJson(reader: JsonReader): Number? {
        val text = reader.nextScalarOrNull() ?: return null
        // "12" gives the Long 12, "1.5" gives the Double 1.5, and text that is neither gives null.
        return text.toLongOrNull() ?: text.toDoubleOrNull()
    }

    override fun toJson(writer: JsonWriter, value: Number?) {
        writer.value(value)
    }
}

class MoshiIntJsonAdapter : JsonAdapter<Int>() {
    override fun fromJson(reader: JsonReader): Int? {
        val text = reader.nextScalarOrNull() ?: return null
        // A fraction is cut toward zero, so 7.9 gives 7. A number past the Int range is clamped,
        // so 99999999999 gives 2147483647.
        return text.toIntOrNull() ?: text.toDoubleOrNull()?.toInt()
    }

    override fun toJson(writer: JsonWriter, value: Int?) {
        writer.value(value)
    }
}

/** A JSON array read into the collection that create makes; another value reads as null. */
abstract class MoshiCollectionJsonAdapter<C : MutableCollection<Any?>>(
    private val elementAdapter: JsonAdapter<Any>
) : JsonAdapter<C>() {

    abstract fun create(): C

    override fun fromJson(reader: JsonReader): C? {
        // Anything but an array is consumed and read as null instead of failing the parse.
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            reader.skipValue()
            return null
        }
        val result = create()
        reader.beginArray()
        while (reader.hasNext()) {
            // Each element goes through the element adapter, so a null it returns is added as
            // null.
            result.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: C?) {
        writer.beginArray()
        // A null collection is written as an empty array, not as JSON null.
        value?.forEach { elementAdapter.toJson(writer, it) }
        writer.endArray()
    }
}

class MoshiArrayListJsonAdapter(elementAdapter: JsonAdapter<Any>) :
    MoshiCollectionJsonAdapter<ArrayList<Any?>>(elementAdapter) {
    override fun create() = ArrayList<Any?>()
}

class MoshiCopyOnWriteArrayListJsonAdapter(elementAdapter: JsonAdapter<Any>) :
    MoshiCollectionJsonAdapter<CopyOnWriteArrayList<Any?>>(elementAdapter) {
    override fun create() = CopyOnWriteArrayList<Any?>()
}

/** A JSON object read into the map that create makes; another value reads as null. */
abstract class MoshiMapJsonAdapter<M : MutableMap<Any?, Any?>>(
    private val keyAdapter: JsonAdapter<Any>,
    private val valueAdapter: JsonAdapter<Any>,
    private val skipNulls: Boolean = false
) : JsonAdapter<M>() {

    abstract fun create(): M

    override fun fromJson(reader: JsonReader): M? {
        if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
            reader.skipValue()
            return null
        }
        val result = create()
        reader.beginObject()
        while (reader.hasNext()) {
            // Lets the key adapter read the property name as if it were a string value.
            reader.promoteNameToValue()
            val key = keyAdapter.fromJson(reader)
            val value = valueAdapter.fromJson(reader)
            // With skipNulls, an entry whose key or value reads as null is dropped. Otherwise it
            // is stored as it came, so a repeated name keeps its last value.
            if (!skipNulls || (key != null && value != null)) result[key] = value
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: M?) {
        // A null map is written as an empty object.
        writer.beginObject()
        value?.forEach { (k, v) ->
            writer.promoteValueToName()
            keyAdapter.toJson(writer, k)
            valueAdapter.toJson(writer, v)
        }
        writer.endObject()
    }
}

class MoshiHashMapJsonAdapter(keyAdapter: JsonAdapter<Any>, valueAdapter: JsonAdapter<Any>) :
    MoshiMapJsonAdapter<HashMap<Any?, Any?>>(keyAdapter, valueAdapter) {
    override fun create() = HashMap<Any?, Any?>()
}

class MoshiLinkedHashMapJsonAdapter(keyAdapter: JsonAdapter<Any>, valueAdapter: JsonAdapter<Any>) :
    MoshiMapJsonAdapter<LinkedHashMap<Any?, Any?>>(keyAdapter, valueAdapter) {
    override fun create() = LinkedHashMap<Any?, Any?>()
}

/** ConcurrentHashMap holds no null key or value, so those entries are left out. */
class MoshiConcurrentHashMapJsonAdapter(keyAdapter: JsonAdapter<Any>, valueAdapter: JsonAdapter<Any>) :
    MoshiMapJsonAdapter<ConcurrentHashMap<Any?, Any?>>(keyAdapter, valueAdapter, skipNulls = true) {
    override fun create() = ConcurrentHashMap<Any?, Any?>()
}
