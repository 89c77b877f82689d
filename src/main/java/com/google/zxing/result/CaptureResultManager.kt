/*
 * Routes a scanned QR result to exactly one kind of CaptureResultCallBack handler. The Bundle
 * overload reads the scanned text and lets the callback claim it as a MIC URL; otherwise it passes
 * the text to the String overload, which parses it as JSON. Only a JSON object with isMIC, action
 * and param keys, and with isMIC equal to "1", reaches the MIC handlers, chosen by action.
 * Unparsable text, missing keys and incomplete parameters fall back to openOtherContent with the
 * raw text.
 */
package com.google.zxing.result

import android.os.Bundle
import com.britevik.suppliers.module.qrcode.QRCodeTypeDefine
import org.json.JSONException
import org.json.JSONObject

object CaptureResultManager {
    /**
     * JSON keys read from the scanned payload, except QR_RESULT_CONTENT, which is the Bundle key
     * holding the scanned text.
     */
    const val QR_ACTION = "action"
    const val QR_IS_MIC = "isMIC"
    const val QR_PARAM = "param"
    const val QR_RESULT_CONTENT = "resultContent"
    const val QR_ACTIVITY_ID = "activityId"
    const val QR_TOPIC_NAME = "topicName"

    //URI类型
    const val QR_JUMP_URL = "jumpUrl"

    //二维码打开MIC类型
    const val RQ_TYPE_MIC = "1"

    @JvmStatic
    fun <T> decodeResult(
            content: T,
            bundle: Bundle?,
            requestCode: Int?,
            resultCallBack: CaptureResultCallBack<T>
    ) {
        // A null bundle and a missing string both give null, so both reach onFailure with the
        // bundle as given.
        val resultContent = bundle?.getString(QR_RESULT_CONTENT)
        if (resultContent != null) {
            // The callback is asked first, so text it accepts as a MIC URL is opened directly and
            // never parsed as JSON.
            if (resultCallBack.checkIsMICUrl(resultContent)) {
                resultCallBack.openMicUrl(content, resultContent, requestCode)
            } else {
                decodeResult(content, resultContent, requestCode, resultCallBack)
            }
        } else {
            resultCallBack.onFailure(bundle)
        }
    }

    /**
     * Callable directly with raw text, bypassing the Bundle lookup and the checkIsMICUrl test.
     */
    @JvmStatic
    fun <T> decodeResult(
            content: T,
            resultContent: String,
            requestCode: Int?,
            resultCallBack: CaptureResultCallBack<T>
    ) {
        try {
            // Text that is not a JSON object, such as a plain web address, makes the constructor
            // throw, and the catch block opens it as other content.
            val resultJsonObj = JSONObject(resultContent)
            val isMic = resultJsonObj.has(QR_IS_MIC)
            val action = resultJsonObj.has(QR_ACTION)
            val param = resultJsonObj.has(QR_PARAM)
            // All three keys must exist; for example {"isMIC":"1","action":"x"} lacks param and is
            // passed on unchanged.
            if (!isMic || !action || !param) {
                resultCallBack.openOtherContent(content, resultContent, requestCode)
            } else {
                val isMicVal = resultJsonObj.getString(QR_IS_MIC)
                if (RQ_TYPE_MIC == isMicVal) {
                    // Throws JSONException when param is not an object, which also ends in the
                    // catch fallback.
                    val paramObj: JSONObject =
                            resultJsonObj.getJSONObject(QR_PARAM)

                    val actionVal = resultJsonObj.getString(QR_ACTION)
                    // Actions without their own branch go to openOtherMicContent with the action
                    // text and the param object serialized back to a string.
                    when (QRCodeTypeDefine.getValueByTag(actionVal)) {
                        QRCodeTypeDefine.Uri -> {
                            // A Uri action without jumpUrl hands over the whole raw text, not a
                            // URL.
                            if (!paramObj.has(QR_JUMP_URL)) {
                                resultCallBack.openOtherContent(
                                        content,
                                        resultContent,
                                        requestCode
                                )
                            } else {
                                val url = paramObj.getString(QR_JUMP_URL)
                                resultCallBack.openMicUrl(
                                        content,
                                        url,
                                        requestCode
                                )
                            }
                        }
                        QRCodeTypeDefine.Sign -> {
                            // Sign needs both activityId and topicName; if either is missing, the
                            // raw text goes to openOtherContent.
                            if (!paramObj.has(QR_ACTIVITY_ID) || !paramObj.has(
                                            QR_TOPIC_NAME
                                    )
                            ) {
                                resultCallBack.openOtherContent(
                                        content,
                                        resultContent,
                                        requestCode
                                )
                            } else {
                                val activityId = paramObj.getString(QR_ACTIVITY_ID)
                                val topicName = paramObj.getString(QR_TOPIC_NAME)
                                resultCallBack.openMicSign(
                                        content,
                                        activityId, topicName,
                                        requestCode
                                )

                            }
                        }
                        QRCodeTypeDefine.Login -> {
                            // Login forwards the param object without checking any of its keys.
                            resultCallBack.openMicLogin(
                                    content,
                                    paramObj,
                                    requestCode
                            )
                        }
                        else -> resultCallBack.openOtherMicContent(
                                content, actionVal,
                                paramObj.toString(),
                                requestCode
                        )
                    }
                } else {
                    // An isMIC value other than "1", such as "0", is treated as non-MIC content.
                    resultCallBack.openOtherContent(content, resultContent, requestCode)
                }
            }
        } catch (e: JSONException) {
            // Any JSON error raised in the try block, including in a nested lookup, falls back to
            // the raw text.
            resultCallBack.openOtherContent(content, resultContent, requestCode)
        }
    }
}
