/*
 * Holds eleven nullable payment properties, all defaulting to null. Moshi code generation is
 * enabled, so PaymentInfoJsonAdapter maps each JSON key of the same name onto it.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentInfo(
  /**
   * 签名
   */
  var signA: String? = null,
  /**
   * 申报单号
   */
  var orderNo: String? = null,
  /**
   * 金额数
   */
  var totalAmount: String? = null,
  /**
   * 待支付金额
   */
  var unpaidAmount: String? = null,
  /**
   * 支付截止时间
   */
  var paymentEndTime: String? = null,
  /**
   * 可用余额
   */
  var availableAmount: String? = null,
  /**
   * 是否显示充值入口
   */
  var canShowRechargeEntry: Boolean? = null,
  var isAgent: Boolean? = null,
  var accountNameB: String? = null,
  var bankNameB: String? = null,
  var accountNoB: String? = null
)
