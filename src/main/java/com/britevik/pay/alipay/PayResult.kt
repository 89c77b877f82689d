package com.britevik.pay.alipay

/**
 * The result map of an Alipay payment: resultStatus (9000 is success), result and memo.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
