/*
 * Reads and writes NewRecentNews as a JSON object with four string keys. fromJson clears one mask
 * bit for each key it reads. When all four keys are present, it builds the object directly.
 * Otherwise it passes the mask to a cached reflective defaults constructor, which fills in the
 * missing properties. toJson writes all four keys in a fixed order.
 */
package com.britevik.suppliers.module.promotion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewRecentNewsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NewRecentNews>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "title", "titleImg",
        "releaseDate")
  
    /**
     * One String adapter serves all four keys, and fromJson throws on an explicit JSON null
     * instead of falling back to a default.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")
  
    @Volatile
    private var constructorRef: Constructor<NewRecentNews>? = null
  
    /**
     * The capacity 35 is the exact length of "GeneratedJsonAdapter(NewRecentNews)", which is 21 +
     * 13 + 1.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("NewRecentNews").append(')')
        }
  
    override fun fromJson(reader: JsonReader): NewRecentNews {
            var url: String? = null
        var title: String? = null
        var titleImg: String? = null
        var releaseDate: String? = null
        // Bit n is cleared when the key at options index n is read, so the bits still set after
        // the loop mark the missing keys.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
                    titleImg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleImg",
              "titleImg", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
                    releaseDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("releaseDate",
              "releaseDate", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all clear. For example, if only url and title arrive,
        // the mask is 0xfffffffc, and the reflective path fills titleImg and releaseDate from
        // their defaults.
        if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
            return NewRecentNews(
                url!!,
                title!!,
                titleImg!!,
                releaseDate!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      var localConstructor: Constructor<NewRecentNews>? = constructorRef
      if (localConstructor == null) {
        // The parameters are the four strings, the Int mask and then the marker type; this must
        // match the constructor's declared parameters or the lookup fails.
        localConstructor = NewRecentNews::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
            // Missing strings are passed as null, and their set mask bits make the constructor
            // ignore those values.
            return localConstructor!!.newInstance(
          url,
          title,
          titleImg,
          releaseDate,
          mask0,
                null
      )
    }
  }
  
    override fun toJson(writer: JsonWriter, value: NewRecentNews?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("url")
        stringAdapter.toJson(writer, value.url)
    writer.name("title")
        stringAdapter.toJson(writer, value.title)
    writer.name("titleImg")
        stringAdapter.toJson(writer, value.titleImg)
    writer.name("releaseDate")
        stringAdapter.toJson(writer, value.releaseDate)
    writer.endObject()
  }
}
