package com.google.zxing.result

import android.os.Bundle
import org.json.JSONObject

/**
 * 描述  ${MIC二维码解析结果回调}
 */
interface CaptureResultCallBack<T> {

    /**
     * 检查是否是MIC地址
     */
    fun checkIsMICUrl(url: String): Boolean

    /**
     * 打开MIC地址
     */
    fun openMicUrl(context: T, url: String, requestCode: Int?)

    /**
     * 打开MIC签到
     */
    fun openMicSign(context: T, activityId: String, topicName: String, requestCode: Int?)

    /**
     * 打开MIC登录
     */
    fun openMicLogin(context: T, jsonObject: JSONObject, requestCode: Int?)

    /**
     * 打开其它MIC内容
     */
    fun openOtherMicContent(context: T, action: String, paramContent: String, requestCode: Int?)

    /**
     * 打开非MIC内容
     */
    fun openOtherContent(context: T, content: String, requestCode: Int?)

    /**
     * 解析失败
     */
    fun onFailure(resultBundle: Bundle?)

}
