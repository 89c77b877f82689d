/*
 * Reads and writes a JSON object of sixteen string fields as a CustomerDetail. fromJson matches
 * each key to an index in the options table, stores the value in a local and clears one bit of
 * mask0 for that field. The final mask then picks the constructor. When every field was seen, the
 * primary constructor is used. Otherwise a cached reflective constructor is used, and it fills
 * each missing field from its default. toJson writes the same sixteen names in the same fixed
 * order.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerDetail>() {
  /**
   * The position of each name here is the index that selectName returns. It must match that name's
   * when branch and its bit in mask0, so adding or reordering names means changing all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address",
      "cell", "company", "companyType", "businessRange", "businessType", "department",
      "email", "fax", "name", "position", "region", "regionPic", "site", "tel", "zipCode")

  /**
   * One String adapter serves all sixteen fields, and any null it returns is turned into an
   * exception in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  /**
   * Holds the defaults-filling constructor after the first reflective lookup. It is volatile so
   * other threads see the stored value, and a race on first use only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CustomerDetail>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CustomerDetail").append(')') }

  override fun fromJson(reader: JsonReader): CustomerDetail {
    var address: String? = null
    var cell: String? = null
    var company: String? = null
    var companyType: String? = null
    var businessRange: String? = null
    var businessType: String? = null
    var department: String? = null
    var email: String? = null
    var fax: String? = null
    var name: String? = null
    var position: String? = null
    var region: String? = null
    var regionPic: String? = null
    var site: String? = null
    var tel: String? = null
    var zipCode: String? = null
    // Starts with every bit set, and bit i is cleared when option i is read. A bit still set at
    // the end marks a field that was absent and must take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of being stored. A key given twice keeps its
          // later value.
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address",
              reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          cell = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cell", "cell",
              reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          company = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("company",
              "company", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          companyType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyType",
              "companyType", reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          businessRange = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("businessRange",
              "businessRange", reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          businessType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("businessType",
              "businessType", reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          department = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("department",
              "department", reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          fax = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fax", "fax", reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position",
              reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region",
              reader)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          regionPic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regionPic",
              "regionPic", reader)
          mask0 = mask0 and (4096.inv())
        }
        13 -> {
          site = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("site", "site", reader)
          mask0 = mask0 and (8192.inv())
        }
        14 -> {
          tel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tel", "tel", reader)
          mask0 = mask0 and (16384.inv())
        }
        15 -> {
          zipCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zipCode", "zipCode",
              reader)
          mask0 = mask0 and (32768.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all sixteen fields clears the low sixteen bits of -1, which leaves -65536. Each
    // local then holds a non-null string, so the !! casts hold.
    return if (mask0 == -65536) {
      CustomerDetail(
          address = address!!,
          cell = cell!!,
          company = company!!,
          companyType = companyType!!,
          businessRange = businessRange!!,
          businessType = businessType!!,
          department = department!!,
          email = email!!,
          fax = fax!!,
          name = name!!,
          position = position!!,
          region = region!!,
          regionPic = regionPic!!,
          site = site!!,
          tel = tel!!,
          zipCode = zipCode!!
      )
    } else {
      // For example, if only address and email arrive, mask0 = -1 & ~1 & ~128 = -130. The other
      // fourteen bits stay set, so those parameters take their defaults.
      val localConstructor: Constructor<CustomerDetail>? = this.constructorRef
          ?: CustomerDetail::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask fills the Int slot and null fills the marker slot. Absent fields are passed as
      // null, and the constructor replaces them because their bits are set.
      val result = localConstructor!!.newInstance(
          address,
          cell,
          company,
          companyType,
          businessRange,
          businessType,
          department,
          email,
          fax,
          name,
          position,
          region,
          regionPic,
          site,
          tel,
          zipCode,
          mask0,
          null
      )
      result
    }
  }

  /**
   * A null value throws instead of writing JSON null. Every field is written, so the output always
   * carries all sixteen keys.
   */
  override fun toJson(writer: JsonWriter, value_: CustomerDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("cell")
    stringAdapter.toJson(writer, value_.cell)
    writer.name("company")
    stringAdapter.toJson(writer, value_.company)
    writer.name("companyType")
    stringAdapter.toJson(writer, value_.companyType)
    writer.name("businessRange")
    stringAdapter.toJson(writer, value_.businessRange)
    writer.name("businessType")
    stringAdapter.toJson(writer, value_.businessType)
    writer.name("department")
    stringAdapter.toJson(writer, value_.department)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("fax")
    stringAdapter.toJson(writer, value_.fax)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("position")
    stringAdapter.toJson(writer, value_.position)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("regionPic")
    stringAdapter.toJson(writer, value_.regionPic)
    writer.name("site")
    stringAdapter.toJson(writer, value_.site)
    writer.name("tel")
    stringAdapter.toJson(writer, value_.tel)
    writer.name("zipCode")
    stringAdapter.toJson(writer, value_.zipCode)
    writer.endObject()
  }
}
