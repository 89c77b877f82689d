/*
 * An order with its buyer, order numbers, commodity items and photo details, where every field is
 * nullable and defaults to null.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonClass

/**
 * The two checks compare raw strings exactly, so a null or differently cased value makes them
 * return false.
 */
@JsonClass(generateAdapter = true)
data class OrderDetail(
    // 买家名称
    var buyerName: String? = null,
    // POID
    var purchaseOrderNo: String? = null,
    // 订单号
    var orderNo: String? = null,
    var itemTotal: String? = null,
    var items: List<CommodityInfo>? = null,
    var photoSource: String? = null,
    var photoTime: String? = null,
    var itemUnit: String? = null,
    // 是否已经上传照片
    var photoFinished: String? = null,
    // 操作员的ID
    var operatorNo: String? = null,
    // 大图图片数据
    var largePhotos: List<String>? = null,
    // 小图图片数据
    var smallPhotos: List<String>? = null,
    var pickupType: String? = null
){

    // 是否已拍照
    fun isPhotoFinished(): Boolean = photoFinished == "true"

    // 是否供应商拍摄的照片
    fun isPhotoFromSupplier(): Boolean = photoSource == "2"

}
