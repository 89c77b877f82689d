/*
 * Converts JSON objects to and from ShareRecordVideo with Moshi. fromJson matches each key against
 * `options`, reads its value with a per-type adapter, and clears a bit in `mask0` for each of the
 * twelve constructor parameters it sees. It then calls the plain constructor when all twelve were
 * seen, or else a reflective constructor that receives the mask so the defaults fill in absent
 * parameters. `contentList` is not a constructor parameter, so it is assigned after construction.
 * toJson names all thirteen keys in a fixed order and reuses the same adapters.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.britevik.suppliers.module.sns.featuredvideo.SnsLiveShareInfoVO
import com.britevik.suppliers.module.sns.featuredvideo.SnsVideoShareInfoVO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareRecordVideoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShareRecordVideo>() {

  /**
   * The position of each name is the index that selectName returns. Indices 0 to 11 follow the
   * constructor's parameter order and mask bits 0 to 11, and index 12 is `contentList`, so
   * reordering this list breaks the `when` branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shareItemId", "clickTimes",
      "coverUrl", "recentShareName", "recentSharePlatform", "recentShareTime", "shareTimes",
      "snsLiveShareInfoVO", "snsVideoShareInfoVO", "status", "title", "type", "contentList")

  /**
   * One `String?` adapter serves all ten string fields, in both directions.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shareItemId")

  private val nullableSnsLiveShareInfoVOAdapter:
      JsonAdapter<SnsLiveShareInfoVO?> =
      moshi.adapter(SnsLiveShareInfoVO::class.java, emptySet(), "snsLiveShareInfoVO")

  private val nullableSnsVideoShareInfoVOAdapter:
      JsonAdapter<SnsVideoShareInfoVO?> =
      moshi.adapter(SnsVideoShareInfoVO::class.java, emptySet(), "snsVideoShareInfoVO")

  /**
   * The parameterized type keeps `ShareRecordContent` as the element type, so each list item is
   * parsed by that class's adapter rather than as a raw map.
   */
  private val nullableListOfShareRecordContentAdapter:
      JsonAdapter<List<ShareRecordContent>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ShareRecordContent::class.java), emptySet(), "contentList")

  /**
   * Caches the reflective constructor lookup across calls. Because the field is volatile, a thread
   * that reads it sees the full reference. Two threads racing may each look it up once, with the
   * same result.
   */
  @Volatile
  private var constructorRef: Constructor<ShareRecordVideo>? =
      null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ShareRecordVideo").append(')')
  }

  override fun fromJson(reader: JsonReader): ShareRecordVideo {
      reader.beginObject()
      var shareItemId: String? = null
      var clickTimes: String? = null
      var coverUrl: String? = null
      var recentShareName: String? = null
      var recentSharePlatform: String? = null
      var recentShareTime: String? = null
      var shareTimes: String? = null
      var snsLiveShareInfoVO: SnsLiveShareInfoVO? = null
      var snsVideoShareInfoVO: SnsVideoShareInfoVO? = null
      var status: String? = null
      var title: String? = null
      var type: String? = null
      // Each cleared bit marks a constructor parameter that was present in the JSON
      var mask0 = -1
      // `contentList` has a separate flag instead of a mask bit because it is set through the
      // property. This keeps an absent key apart from an explicit null.
      var contentListSet = false
      var contentList: List<ShareRecordContent>? = null
      while (reader.hasNext()) {
          // selectName returns -1 for a key not in `options`.
          when (reader.selectName(options)) {
              -1 -> {
                  // Discards the unknown key and its whole value, including any nested object or
                  // array, so reading resumes at the next key.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  shareItemId = nullableStringAdapter.fromJson(reader)
                  // Example: starting from -1, clearing bit 0 gives -2. A JSON null still counts
                  // as present and clears the bit.
                  mask0 = mask0 and 0x1.inv()
              }
              1 -> {
                  clickTimes = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x2.inv()
              }
              2 -> {
                  coverUrl = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x4.inv()
              }
              3 -> {
                  recentShareName = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x8.inv()
              }
              4 -> {
                  recentSharePlatform = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x10.inv()
              }
              5 -> {
                  recentShareTime = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x20.inv()
              }
              6 -> {
                  shareTimes = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x40.inv()
              }
              7 -> {
                  snsLiveShareInfoVO = nullableSnsLiveShareInfoVOAdapter.fromJson(reader)
                  mask0 = mask0 and 0x80.inv()
              }
              8 -> {
                  snsVideoShareInfoVO = nullableSnsVideoShareInfoVOAdapter.fromJson(reader)
                  mask0 = mask0 and 0x100.inv()
              }
              9 -> {
                  status = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x200.inv()
              }
              10 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x400.inv()
              }
              11 -> {
                  type = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x800.inv()
              }
              12 -> {
                  contentList = nullableListOfShareRecordContentAdapter.fromJson(reader)
                  // No mask bit is cleared here, since this value never goes to the constructor.
                  contentListSet = true
              }
              else -> Unit
          }
      }
      reader.endObject()
      // -0x1000 is -1 with the low twelve bits cleared, meaning every constructor key was seen.
      // Example: if only `coverUrl` is missing, bit 2 stays set and mask0 is -4092, which takes
      // the reflective path.
      val video = if (mask0 == -0x1000) {
          ShareRecordVideo(
              shareItemId = shareItemId, clickTimes = clickTimes, coverUrl = coverUrl, recentShareName = recentShareName,
              recentSharePlatform = recentSharePlatform, recentShareTime = recentShareTime, shareTimes = shareTimes,
              snsLiveShareInfoVO = snsLiveShareInfoVO, snsVideoShareInfoVO = snsVideoShareInfoVO, status = status, title =
              title, type = type)
      } else {
          // Some parameters were absent: use the synthetic constructor that fills in defaults
          val localConstructor: Constructor<ShareRecordVideo> = this.constructorRef
              ?: ShareRecordVideo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                  String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                  SnsLiveShareInfoVO::class.java, SnsVideoShareInfoVO::class.java,
                  String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // Absent parameters are passed as null placeholders. The set bits in mask0 make the
          // constructor use their defaults, and the trailing null fills the marker parameter.
          localConstructor.newInstance(shareItemId, clickTimes, coverUrl, recentShareName, recentSharePlatform,
              recentShareTime, shareTimes, snsLiveShareInfoVO, snsVideoShareInfoVO, status, title, type, mask0, null)
      }
      // Assigns only when the key appeared, so an absent key leaves the value the constructor
      // gave, while an explicit null overwrites it with null.
      if (contentListSet) {
          video.contentList = contentList as MutableList<ShareRecordContent>?
      }
      return video
  }

  /**
   * A null value throws instead of writing a JSON null. Callers that need nulls wrap this adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ShareRecordVideo?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("shareItemId")
      nullableStringAdapter.toJson(writer, value_.shareItemId)
      writer.name("clickTimes")
      nullableStringAdapter.toJson(writer, value_.clickTimes)
      writer.name("coverUrl")
      nullableStringAdapter.toJson(writer, value_.coverUrl)
      writer.name("recentShareName")
      nullableStringAdapter.toJson(writer, value_.recentShareName)
      writer.name("recentSharePlatform")
      nullableStringAdapter.toJson(writer, value_.recentSharePlatform)
      writer.name("recentShareTime")
      nullableStringAdapter.toJson(writer, value_.recentShareTime)
      writer.name("shareTimes")
      nullableStringAdapter.toJson(writer, value_.shareTimes)
      writer.name("snsLiveShareInfoVO")
      nullableSnsLiveShareInfoVOAdapter.toJson(writer, value_.snsLiveShareInfoVO)
      writer.name("snsVideoShareInfoVO")
      nullableSnsVideoShareInfoVOAdapter.toJson(writer, value_.snsVideoShareInfoVO)
      writer.name("status")
      nullableStringAdapter.toJson(writer, value_.status)
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.name("type")
      nullableStringAdapter.toJson(writer, value_.type)
      writer.name("contentList")
      // `contentList` is written last, matching its index in `options`, though reading does not
      // depend on key order.
      nullableListOfShareRecordContentAdapter.toJson(writer, value_.contentList)
      writer.endObject()
  }
}
