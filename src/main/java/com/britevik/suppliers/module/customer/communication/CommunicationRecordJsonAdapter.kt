/*
 * Converts between JSON objects and CommunicationRecord values for Moshi. fromJson walks the
 * object's keys once and matches each against the options list. It decodes two lists, of Account
 * and Data, and six strings through adapters taken from the Moshi instance, and records in a bit
 * mask which keys appeared. When every key is present it calls the plain constructor; otherwise it
 * passes the mask to the Kotlin default-argument constructor, which it looks up by reflection once
 * and caches. toJson writes all eight fields back under the same names.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunicationRecordJsonAdapter(moshi: Moshi) : JsonAdapter<CommunicationRecord>() {

    /**
     * Filled lazily with the default-argument constructor. It is volatile so that a value stored
     * by one thread is seen by others; if two threads race, each looks up and stores an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CommunicationRecord>? = null

    /**
     * selectName returns the index of the matched name in this list, or -1, so the order of these
     * names must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accounts", "dataList", "pageNum", "total", "totalPage", "customerName", "domainUserId", "customerDomainId")

    /**
     * The last argument names the JSON field for Moshi's error messages.
     */
    private val nullableListOfAccountAdapter = moshi.adapter<List<Account>?>(Types.newParameterizedType(List::class.java, Account::class.java), emptySet(), "accounts")

    private val nullableListOfDataAdapter = moshi.adapter<List<Data>?>(Types.newParameterizedType(List::class.java, Data::class.java), emptySet(), "dataList")

    /**
     * One string adapter serves all six string fields; pageNum is only the label passed at lookup.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "pageNum")

    /**
     * The capacity 41 is the exact length of GeneratedJsonAdapter(CommunicationRecord): 21 plus 19
     * plus 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CommunicationRecord").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunicationRecord {
        var accounts: List<Account>? = null
        var dataList: List<Data>? = null
        var pageNum: String? = null
        var total: String? = null
        var totalPage: String? = null
        var customerName: String? = null
        var domainUserId: String? = null
        var customerDomainId: String? = null
        // A cleared bit marks a field that was read from the JSON.
        var mask0 = -1

        // A field's bit is cleared whenever its key is read, even if the JSON value is null, so an
        // explicit null replaces the constructor default. A repeated key overwrites the earlier
        // value.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accounts = nullableListOfAccountAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    dataList = nullableListOfDataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    pageNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    total = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    totalPage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    customerName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    domainUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    customerDomainId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight fields were present.
        if (mask0 == -256) {
            // With all eight low bits cleared, -1 becomes 0xFF.inv(), which is -256; any missing
            // key leaves its bit set and fails this test.
            return CommunicationRecord(
                accounts = accounts,
                dataList = dataList,
                pageNum = pageNum,
                total = total,
                totalPage = totalPage,
                customerName = customerName,
                domainUserId = domainUserId,
                customerDomainId = customerDomainId
            )
        }
        // Missing fields take their defaults through the synthetic constructor.
        val localConstructor: Constructor<CommunicationRecord> = this.constructorRef
            ?: CommunicationRecord::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // A set bit tells the default-argument constructor to ignore the passed value and use the
        // default. For example, if only accounts and pageNum were read, mask0 is -1 and 1.inv()
        // and 4.inv(), which is -6, so the other six fields take their defaults. The trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            accounts,
            dataList,
            pageNum,
            total,
            totalPage,
            customerName,
            domainUserId,
            customerDomainId,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of being written as JSON null. Each property is written under
     * its fixed name, and whether null properties appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: CommunicationRecord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("accounts")
        nullableListOfAccountAdapter.toJson(writer, value.accounts)
        writer.name("dataList")
        nullableListOfDataAdapter.toJson(writer, value.dataList)
        writer.name("pageNum")
        nullableStringAdapter.toJson(writer, value.pageNum)
        writer.name("total")
        nullableStringAdapter.toJson(writer, value.total)
        writer.name("totalPage")
        nullableStringAdapter.toJson(writer, value.totalPage)
        writer.name("customerName")
        nullableStringAdapter.toJson(writer, value.customerName)
        writer.name("domainUserId")
        nullableStringAdapter.toJson(writer, value.domainUserId)
        writer.name("customerDomainId")
        nullableStringAdapter.toJson(writer, value.customerDomainId)
        writer.endObject()
    }
}
