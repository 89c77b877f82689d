/*
 * Converts SubAccountListRsp to and from JSON with Moshi, handling one key, "content", which holds
 * a list of SubAccount. While reading, fromJson records in a bit mask whether "content" appeared.
 * That mask decides between calling the Kotlin constructor directly and calling the synthetic
 * defaults constructor through reflection, so the class's own default applies when the key is
 * absent. The reflected constructor is cached in a volatile field and shared by later calls.
 */
package com.britevik.suppliers.module.service.mobile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubAccountListRspJsonAdapter(moshi: Moshi) : JsonAdapter<SubAccountListRsp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val nullableListOfSubAccountAdapter: JsonAdapter<List<SubAccount>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SubAccount::class.java), emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<SubAccountListRsp>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SubAccountListRsp").append(')')
    }

    override fun fromJson(reader: JsonReader): SubAccountListRsp {
        var content: List<SubAccount>? = null
        // Every bit starts set (-1), meaning "use the default" for every parameter; bit 0 belongs
        // to content.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
              content = nullableListOfSubAccountAdapter.fromJson(reader)
              // Clear the default bit for "content".
              mask0 = mask0 and 0xfffffffe.toInt()
            }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Once content is read, mask0 is -1 and 0xfffffffe, that is 0xfffffffe, so the direct call
      // runs; a JSON null still clears the bit and passes null.
      return if (mask0 == 0xfffffffe.toInt()) {
        SubAccountListRsp(
          content = content
        )
      } else {
        val localConstructor: Constructor<SubAccountListRsp> = this.constructorRef ?:
            SubAccountListRsp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
        // Arguments are the parameter value, then the mask whose set bits request defaults, then a
        // null marker.
        localConstructor.newInstance(
          content,
          mask0,
          /* DefaultConstructorMarker */ null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: SubAccountListRsp?) {
        if (value_ ==
                null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        // The "content" name is written every time; a null list is handed to the list adapter
        // unchanged.
        nullableListOfSubAccountAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
