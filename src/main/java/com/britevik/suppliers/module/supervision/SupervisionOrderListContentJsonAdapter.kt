/*
 * Converts SupervisionOrderListContent to and from a JSON object with a nullable order list and an
 * integer total. The list goes through a MutableList<SupervisionOrder> adapter obtained from the
 * Moshi instance. A presence mask chooses between the primary constructor and the default-argument
 * constructor. Missing keys therefore keep the class defaults of a null list and a total of 0.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupervisionOrderListContentJsonAdapter(moshi: Moshi) : JsonAdapter<SupervisionOrderListContent>() {
    /**
     * Index 0 is list and index 1 is total in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "total")

    private val nullableMutableListOfSupervisionOrderAdapter: JsonAdapter<MutableList<SupervisionOrder>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, SupervisionOrder::class.java),
            emptySet(), "list")

    /**
     * total is non-nullable, so a JSON null there is an error rather than a default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "total")

    @Volatile
    private var constructorRef: Constructor<SupervisionOrderListContent>? = null

    override fun fromJson(reader: JsonReader): SupervisionOrderListContent {
        // This starting 0 only matters if total is read. While bit 1 stays set, the
        // default-argument constructor ignores this value and uses the class default.
        var total: Int? = 0
        reader.beginObject()
        var list: MutableList<SupervisionOrder>? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    list = nullableMutableListOfSupervisionOrderAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A decoded null throws the error built by Util.unexpectedNull naming total
                    // instead of being stored.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                            "total", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared, so both keys appeared.
        if (mask0 == 0xfffffffc.toInt()) {
            return SupervisionOrderListContent(
                    list = list,
                    total = total!!
            )
        } else {
            // Example: a body with only total gives mask0 0xfffffffe, and the set bit 0 makes this
            // constructor default list to null.
            val localConstructor: Constructor<SupervisionOrderListContent> = this.constructorRef ?:
                    SupervisionOrderListContent::class.java.getDeclaredConstructor(MutableList::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    list,
                    total,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SupervisionOrderListContent?) {
        if (value == null)  {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        // Copies the list into a MutableList to match the adapter's declared type; a null list
        // stays null.
        nullableMutableListOfSupervisionOrderAdapter.toJson(writer, value.list?.toMutableList())
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SupervisionOrderListContent)"
}
