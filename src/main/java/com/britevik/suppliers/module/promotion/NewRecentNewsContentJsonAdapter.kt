/*
 * Reads and writes NewRecentNewsContent as a JSON object with five keys. fromJson makes one pass
 * over the keys and clears one mask bit for each key it finds. If all five keys were found, it
 * calls the primary constructor. Otherwise it calls the reflective defaults constructor, so
 * missing keys get their declared defaults. toJson always writes all five keys in a fixed order.
 */
package com.britevik.suppliers.module.promotion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewRecentNewsContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NewRecentNewsContent>() {
    /**
     * The index of each name here is the branch number in fromJson, from "list" at 0 to
     * "sizePerPage" at 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "total", "currentPage",
        "currentSize", "sizePerPage")
  
    private val nullableListOfNewRecentNewsAdapter: JsonAdapter<List<NewRecentNews>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NewRecentNews::class.java), emptySet(), "list")
  
    /**
     * One Int adapter serves all four counters, and fromJson throws on an explicit JSON null for
     * any of them instead of using a default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")
  
    /**
     * The constructor is looked up on the first incomplete object and then reused; two threads may
     * both do the lookup, and each stores an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<NewRecentNewsContent>? = null
  
    /**
     * The capacity 42 is the exact length of "GeneratedJsonAdapter(NewRecentNewsContent)", which
     * is 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("NewRecentNewsContent").append(')')
        }
  
    override fun fromJson(reader: JsonReader): NewRecentNewsContent {
            var list: List<NewRecentNews>? = null
        var total: Int? = 0
        var currentPage: Int? = 0
        var currentSize: Int? = 0
        var sizePerPage: Int? = 0
        // All bits start set, and bit n is cleared when the key at options index n is read, so a
        // set bit means that parameter was missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
                    list = nullableListOfNewRecentNewsAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
                    currentPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentPage",
              "currentPage", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
                    currentSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentSize",
              "currentSize", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
                    sizePerPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizePerPage",
              "sizePerPage", reader)
          mask0 = mask0 and 16.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
        // 0xffffffe0 has its low five bits clear, so every key was present. For example, with only
        // list and total present the mask is 0xfffffffc, and bits 4, 8 and 16 tell the constructor
        // to use defaults.
        if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
            return NewRecentNewsContent(
                list,
                total!!,
                currentPage!!,
                currentSize!!,
                sizePerPage!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      var localConstructor: Constructor<NewRecentNewsContent>? = constructorRef
      if (localConstructor == null) {
        localConstructor = NewRecentNewsContent::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
            // Missing counters are passed as their starting 0, but their set mask bits make the
            // constructor use defaults instead, and the trailing null fills the marker slot.
            return localConstructor!!.newInstance(
          list,
          total,
          currentPage,
          currentSize,
          sizePerPage,
          mask0,
                null
      )
    }
  }
  
    override fun toJson(writer: JsonWriter, value: NewRecentNewsContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("list")
        nullableListOfNewRecentNewsAdapter.toJson(writer, value.list)
    writer.name("total")
        intAdapter.toJson(writer, value.total)
    writer.name("currentPage")
        intAdapter.toJson(writer, value.currentPage)
    writer.name("currentSize")
        intAdapter.toJson(writer, value.currentSize)
    writer.name("sizePerPage")
        intAdapter.toJson(writer, value.sizePerPage)
    writer.endObject()
  }
}
