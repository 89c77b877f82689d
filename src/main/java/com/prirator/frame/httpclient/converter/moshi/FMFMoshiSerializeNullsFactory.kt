/*
 * Wraps every adapter Moshi builds so that, on write, nulls are serialized unless a listed type is
 * being written further up. A thread-local counter tracks how many listed types are open on this
 * thread. Reading passes straight through.
 */
package com.prirator.frame.httpclient.converter.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.Type

/**
 * Serializes nulls by default, except inside values whose raw type is listed in [omitNullTypes].
 */
class FMFMoshiSerializeNullsFactory(
    private val omitNullTypes: List<Class<*>> = emptyList()
) : JsonAdapter.Factory{
    internal val omitDepth : ThreadLocal<Int>  = ThreadLocal()
    override fun create(type: Type, annotations: Set<Annotation>, moshi : Moshi): JsonAdapter<*>? {
        // nextAdapter skips this factory, so the wrapper delegates to the adapter Moshi would
        // otherwise have chosen.
        val adapter = moshi.nextAdapter<Any>(this, type, annotations);
        val rawType = Types.getRawType(type);
        val contains = omitNullTypes.contains(rawType)
        return object : JsonAdapter<Any>() {
            @Throws(IOException::class)
            override fun fromJson(reader: JsonReader): Any? {
                return adapter.fromJson(reader)
            }

            @Throws(IOException::class)
            override fun toJson(writer: JsonWriter, value: Any?) {
                // With omitNullTypes [Foo], writing Foo raises the count to 1 and drops nulls, and
                // a Bar nested inside it does the same; a top-level Bar sees 0 and writes nulls.
                val depth = (omitDepth.get() ?: 0 )+(if(contains) 1 else 0)
                if(contains)
                    omitDepth.set(depth)
                val oldSerializeNulls = writer.serializeNulls
                writer.serializeNulls = depth == 0;
                try {
                    adapter.toJson(writer, value);
                } finally {
                    // Restoring in finally keeps the writer flag and the counter balanced even if
                    // the delegate throws.
                    writer.serializeNulls = oldSerializeNulls;
                    if (contains) {
                        val oldDepth = depth -1
                        if (oldDepth == 0) {
                            omitDepth.remove();
                        } else {
                            omitDepth.set(oldDepth);
                        }
                    }
                }
            }

        }
    }
}
