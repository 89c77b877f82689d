/*
 * Receives the callbacks of the Tencent XG push SDK. Only two callbacks do more than log.
 * onTextMessage flattens a message's custom JSON into a string map and passes it, with the title
 * and content, to PushCore.showNotification. onRegisterResult passes the registration token, or an
 * empty string on failure, to PushCore.saveToken. The tag and unregister callbacks return early on
 * a null context and log success when errorCode is 0; all the others just log.
 */
package com.britevik.push.xg

import android.content.Context
import android.util.Log
import com.britevik.push.core.PushCore
import com.prirator.frame.common.util.Logger2 as Logger
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import org.json.JSONException
import org.json.JSONObject

/**
 * 腾讯推送消息接收者
 */
class XgMessageReceiver : XGPushBaseReceiver() {

    /**
     * 手工绑定账号的回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param account 设置的账号名称。
     */
    override fun onSetAccountResult(context: Context, errorCode: Int, account: String) {
        Logger.log(TAG, "Xg onSetAccountResult")
    }

    /**
     * 手工解绑账号的回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param account 解绑的账号名称。
     */
    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String) {
        Logger.log(TAG, "Xg onDeleteAccountResult")
    }

    /**
     * 上报属性回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param attributeName 设置的属性名称。
     */
    override fun onSetAttributeResult(context: Context?, errorCode: Int, attributeName: String?) {
        Logger.log(TAG, "Xg onSetAttributeResult")
    }

    /**
     * 清除某个属性回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param attributeName 清除的属性名称。
     */
    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, attributeName: String?) {
        Logger.log(TAG, "Xg onDeleteAttributeResult")
    }

    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        Logger.log(TAG, "Xg [onTextMessage] $message")
        // The map stays empty when there is no custom content or the JSON cannot be parsed, yet
        // the notification is still shown.
        val map = HashMap<String, String>()
        var customContent = message.customContent
        // Parsing is skipped for null or empty strings, because JSONObject would throw on them.
        if (customContent != null && customContent.isNotEmpty()) {
            try {
                val customJSON = JSONObject(customContent)
                val keyIterator = customJSON.keys()
                // Every top-level key is copied. For example, {"chatId":5,"param":{"a":1}} gives
                // chatId to "5" and param to the text {"a":1}, because getString turns non-string
                // values into strings.
                while (keyIterator != null && keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    map[key] = customJSON.getString(key)
                }
            } catch (e: JSONException) {
                Logger.log(TAG, Log.getStackTraceString(e))
            }
        }
        // Title and content come from the SDK message itself, not from the custom JSON; the custom
        // fields travel only in the map.
        PushCore.showNotification(context, message.title, message.content, map, false)
    }

    /**
     * 反注册的回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     */
    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        // A null context is logged and ignored; no result is reported further.
        if (context == null) {
            Logger.log(TAG, "Xg onUnregisterResult context null")
            return
        }
        if (errorCode == 0) {
            Logger.log(TAG, "Xg onUnregisterResult success")
        } else {
            Logger.log(TAG, "Xg onUnregisterResult fail")
        }
    }

    /**
     * 设置标签的回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param tagName 设置的标签名称。
     */
    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            Logger.log(TAG, "Xg onSetTagResult context null")
            return
        }
        if (errorCode == 0) {
            Logger.log(TAG, "Xg onSetTagResult success")
        } else {
            Logger.log(TAG, "Xg onSetTagResult fail")
        }
    }

    /**
     * 删除标签的回调
     *
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param tagName 删除的标签名称。
     */
    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            Logger.log(TAG, "Xg onDeleteTagResult context null")
            return
        }
        if (errorCode == 0) {
            Logger.log(TAG, "Xg onDeleteTagResult success")
        } else {
            Logger.log(TAG, "Xg onDeleteTagResult fail")
        }
    }

    /**
     * Logs only; the showed result is not inspected.
     */
    override fun onNotificationShowedResult(context: Context?, notifiShowedRlt: XGPushShowedResult?) {
        Logger.log(TAG, "Xg onNotificationShowedResult")
    }

    /**
     * 注册的回调
     * 成功时保存token，失败时保存空串
     *
     * @param errorCode 错误码。0表示注册成功，非0表示失败。
     */
    override fun onRegisterResult(context: Context?, errorCode: Int, message: XGPushRegisterResult?) {
        // Both a context and a result are needed to save anything, so a null in either skips
        // saveToken altogether.
        if (context == null || message == null) {
            Logger.log(TAG, "Xg onRegisterResult context or message is null!")
            return
        }
        if (errorCode == 0) {
            val token = message.token
            Logger.log(TAG, "Xg onRegisterResult successful, token: $token")
            // The same 6 is passed on both branches, so success and failure are stored against one
            // channel.
            PushCore.saveToken(context, 6, token)
        } else {
            Logger.log(TAG, "Xg onRegisterResult unsuccessful")
            // A failed registration still calls saveToken, but with an empty string in place of a
            // token.
            PushCore.saveToken(context, 6, "")
        }
    }

    /**
     * Logs only; the clicked result is not passed to PushCore.
     */
    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        Logger.log(TAG, "Xg onNotificationClickedResult")
    }

    companion object {

        /**
         * Used as the log tag in every callback of this receiver.
         */
        private var TAG = "XgMessageReceiver"
    }
}
