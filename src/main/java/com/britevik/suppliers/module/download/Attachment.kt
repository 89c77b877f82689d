/*
 * Holds one attachment's metadata for Moshi and joins its name and type into a full file name.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonClass

/**
 * ClassName : Attachment
 */
@JsonClass(generateAdapter = true)
data class Attachment(
  /**
   * name : 並不包含後綴
   */
  var name: String? = "",
  var type: String? = "",
  /**
   * 檔案大小
   */
  var length: Int? = 0,
  var serviceId: String? = "",
  var url: String? = "",
  var img: Boolean? = false

){
  /**
   * 包含後綴的名字
   */
  val decodeName : String
    get() = "$name.$type"

  /**
   * Treats a null img the same as false.
   */
  fun isImage() : Boolean = img == true

}
