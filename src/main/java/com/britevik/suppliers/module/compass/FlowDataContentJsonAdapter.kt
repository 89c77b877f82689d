/*
 * Reads and writes FlowDataContent as a JSON object with thirteen fixed keys, using Moshi adapters
 * obtained once in the constructor for string lists, int lists, CatelogListItem lists and one
 * plain string. fromJson stores each known key in a local and clears one bit of a mask for each
 * key it reads. If every key was seen, it calls the primary constructor. Otherwise it calls the
 * Kotlin defaults constructor through reflection, passing the mask so that missing values take
 * their declared defaults; that constructor is looked up on first need and cached in
 * constructorRef. toJson writes every property back under the same key names.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FlowDataContentJsonAdapter(moshi: Moshi) : JsonAdapter<FlowDataContent>() {
  /**
   * Key order matters: selectName returns the index of the matched key, and that index picks the
   * when branch in fromJson and the mask bit it clears (index n clears bit 1 shl n), so inserting
   * or reordering keys means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "exposureCateAverage",
      "exposureCateTop10", "visitNum", "catelogList", "inquiryNum", "selectedCatelog",
      "visitCateAverage", "visitCateTop10", "exposureNum", "visitorNum", "tmSendUsers",
      "newBizPersonNums")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "date")

  /**
   * One adapter serves all ten List<Int> properties.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "exposureCateAverage")

  private val nullableListOfCatelogListItemAdapter: JsonAdapter<List<CatelogListItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatelogListItem::class.java),
      emptySet(), "catelogList")

  /**
   * This adapter is non-null, so fromJson treats an explicit JSON null for selectedCatelog as an
   * error instead of storing it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "selectedCatelog")

  /**
   * Caches the defaults constructor and is filled the first time an object lacks any key; Volatile
   * makes the cached value visible across threads, and threads racing on the first lookup only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FlowDataContent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"FlowDataContent"})"

  override fun fromJson(reader: JsonReader): FlowDataContent {
    var date: List<String>? = null
    var exposureCateAverage: List<Int>? = null
    var exposureCateTop10: List<Int>? = null
    var visitNum: List<Int>? = null
    var catelogList: List<CatelogListItem>? = null
    var inquiryNum: List<Int>? = null
    var selectedCatelog: String? = null
    var visitCateAverage: List<Int>? = null
    var visitCateTop10: List<Int>? = null
    var exposureNum: List<Int>? = null
    var visitorNum: List<Int>? = null
    var tmSendUsers: List<Int>? = null
    var newBizPersonNums: List<Int>? = null
    // All 32 bits start set, and reading the key at options index n clears bit n, so after the
    // loop the set low 13 bits mark the absent parameters; for example, an object with only date
    // and selectedCatelog leaves mask = 0xFFFFFFBE (bits 0 and 6 cleared).
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value and clears a bit that is already cleared, so
      // the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          date = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          exposureCateAverage = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          exposureCateTop10 = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          visitNum = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          catelogList = nullableListOfCatelogListItemAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        5 -> {
          inquiryNum = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          // Unlike the list fields, an explicit null here throws a JsonDataException naming the
          // property and the reader's path, while an absent key just leaves bit 6 set for the
          // reflective path.
          selectedCatelog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "selectedCatelog", "selectedCatelog", reader)
          mask = mask and (64.inv())
        }
        7 -> {
          visitCateAverage = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (128.inv())
        }
        8 -> {
          visitCateTop10 = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (256.inv())
        }
        9 -> {
          exposureNum = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (512.inv())
        }
        10 -> {
          visitorNum = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (1024.inv())
        }
        11 -> {
          tmSendUsers = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (2048.inv())
        }
        12 -> {
          newBizPersonNums = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and (4096.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 is -1 with the low 13 bits cleared, meaning each of the thirteen keys appeared;
    // only then is selectedCatelog known to be non-null, which is what lets the String cast below
    // hold.
    return if (mask == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FlowDataContent(
          date = date as MutableList<String>?,
          exposureCateAverage = exposureCateAverage as MutableList<Int>?,
          exposureCateTop10 = exposureCateTop10 as MutableList<Int>?,
          visitNum = visitNum as MutableList<Int>?,
          catelogList = catelogList as MutableList<CatelogListItem>?,
          inquiryNum = inquiryNum as MutableList<Int>?,
          selectedCatelog = selectedCatelog as String,
          visitCateAverage = visitCateAverage as MutableList<Int>?,
          visitCateTop10 = visitCateTop10 as MutableList<Int>?,
          exposureNum = exposureNum as MutableList<Int>?,
          visitorNum = visitorNum as MutableList<Int>?,
          tmSendUsers = tmSendUsers as MutableList<Int>?,
          newBizPersonNums = newBizPersonNums as MutableList<Int>?
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FlowDataContent> = this.constructorRef ?:
          FlowDataContent::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, List::class.java, List::class.java,
          List::class.java, String::class.java, List::class.java, List::class.java,
          List::class.java, List::class.java, List::class.java, List::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the result of the lookup so that later objects with missing keys skip reflection.
        this.constructorRef = it
      }
      // Arguments follow the order of the getDeclaredConstructor types: the thirteen values, then
      // the mask whose set bits select defaults, then null for the marker parameter; absent values
      // go in as null and are replaced inside the constructor.
      localConstructor.newInstance(
          date,
          exposureCateAverage,
          exposureCateTop10,
          visitNum,
          catelogList,
          inquiryNum,
          selectedCatelog,
          visitCateAverage,
          visitCateTop10,
          exposureNum,
          visitorNum,
          tmSendUsers,
          newBizPersonNums,
          mask,
          null
      )
    }
  }

  /**
   * Writes all thirteen keys in options order; a null property is passed to the adapter as null,
   * and whether it appears as JSON null depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: FlowDataContent?) {
    // A null object is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    nullableListOfStringAdapter.toJson(writer, value_.date)
    writer.name("exposureCateAverage")
    nullableListOfIntAdapter.toJson(writer, value_.exposureCateAverage)
    writer.name("exposureCateTop10")
    nullableListOfIntAdapter.toJson(writer, value_.exposureCateTop10)
    writer.name("visitNum")
    nullableListOfIntAdapter.toJson(writer, value_.visitNum)
    writer.name("catelogList")
    nullableListOfCatelogListItemAdapter.toJson(writer, value_.catelogList)
    writer.name("inquiryNum")
    nullableListOfIntAdapter.toJson(writer, value_.inquiryNum)
    writer.name("selectedCatelog")
    stringAdapter.toJson(writer, value_.selectedCatelog)
    writer.name("visitCateAverage")
    nullableListOfIntAdapter.toJson(writer, value_.visitCateAverage)
    writer.name("visitCateTop10")
    nullableListOfIntAdapter.toJson(writer, value_.visitCateTop10)
    writer.name("exposureNum")
    nullableListOfIntAdapter.toJson(writer, value_.exposureNum)
    writer.name("visitorNum")
    nullableListOfIntAdapter.toJson(writer, value_.visitorNum)
    writer.name("tmSendUsers")
    nullableListOfIntAdapter.toJson(writer, value_.tmSendUsers)
    writer.name("newBizPersonNums")
    nullableListOfIntAdapter.toJson(writer, value_.newBizPersonNums)
    writer.endObject()
  }
}
