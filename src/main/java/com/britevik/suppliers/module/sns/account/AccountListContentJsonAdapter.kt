/*
 * Converts AccountListContent to and from a JSON object with the keys data, totalPage, currentPage
 * and sizePerPage, delegating each value to a list or nullable Int adapter obtained from Moshi.
 * fromJson accepts keys in any order and skips unknown ones. It records which keys appeared by
 * clearing bits in a mask. If all four appeared, it calls the public constructor; otherwise it
 * calls the reflective defaults constructor with the mask, so Kotlin defaults fill the missing
 * ones. That constructor is looked up once and cached in a volatile field, and toJson writes the
 * four keys in a fixed order.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonClass 生成的适配器
 */
class AccountListContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountListContent>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 3
     * must stay in this same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
        "totalPage",
        "currentPage",
        "sizePerPage"
    )

    private val nullableListOfAccountItemAdapter: JsonAdapter<List<AccountItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AccountItem::class.java
            ), emptySet(), "data"
        )

    /**
     * A single adapter serves all three Int fields; the "totalPage" label is only the name passed
     * when it is created.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "totalPage"
    )

    /**
     * Volatile so other threads see the cached constructor; two threads racing here at worst both
     * perform the lookup and store equal results.
     */
    @Volatile
    private var constructorRef: Constructor<AccountListContent>? =
        null

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "AccountListContent" + ')'
            .toString())
    }


    override fun fromJson(reader: JsonReader): AccountListContent {
        var data: List<AccountItem>? = null
        var totalPage: Int? = null
        var currentPage: Int? = null
        var sizePerPage: Int? = null

        // Starts with every bit set; keys clear bit 0 (data), 1 (totalPage), 2 (currentPage) and 3
        // (sizePerPage). With only data and totalPage present it ends as 0xFFFFFFFC, leaving bits
        // 2 and 3 set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    data = nullableListOfAccountItemAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    totalPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    currentPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    sizePerPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // Equal only when the four low bits were all cleared, meaning every key appeared, even if
        // its value was an explicit null.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters present, invoke the constructor.
            return AccountListContent(
                data as MutableList<AccountItem>?,
                totalPage,
                currentPage,
                sizePerPage
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<AccountListContent> =
                this.constructorRef ?: AccountListContent::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The mask is passed as the primitive int argument; for each set bit the constructor
            // ignores the passed null and uses the parameter's default, and the trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                data,
                totalPage,
                currentPage,
                sizePerPage,
                mask0,
                null
            )
        }
    }


    override fun toJson(writer: JsonWriter, value: AccountListContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.nullableListOfAccountItemAdapter.toJson(writer, value.data)
        writer.name("totalPage")
        this.nullableIntAdapter.toJson(writer, value.totalPage)
        writer.name("currentPage")
        this.nullableIntAdapter.toJson(writer, value.currentPage)
        writer.name("sizePerPage")
        this.nullableIntAdapter.toJson(writer, value.sizePerPage)
        writer.endObject()
    }
}
