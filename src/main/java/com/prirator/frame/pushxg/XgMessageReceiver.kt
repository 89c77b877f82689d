/*
 * Turns callbacks from the Tencent XG push SDK into the app's shared push events. A registration
 * result becomes a register broadcast through PushManager, a call on PushManager.pushCallback
 * tagged TYPE_XG_NEW, and a PushEventLogger entry. A pass-through text message becomes a message
 * broadcast, with its JSON custom content flattened into a string map. The notification, tag,
 * account and attribute callbacks only write logs. The class keeps no state other than its log
 * tag.
 */
package com.prirator.frame.pushxg

import android.content.Context
import android.util.Log
import app.push.PushManager
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import com.prirator.frame.core.model.PushManufacturerEnum
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import org.json.JSONException
import org.json.JSONObject

internal class XgMessageReceiver : XGPushBaseReceiver() {

    /**
     * Holds the simple class name, used as the tag for every PushCommonUtils.logDebug call in this
     * receiver.
     */
    private val tag = XgMessageReceiver::class.java.simpleName

    // 通知展示
    override fun onNotificationShowedResult(context: Context?, notifiShowedRlt: XGPushShowedResult?) {
        PushCommonUtils.logDebug(tag, "Xg onNotificationShowedResult")
        // The showed result is only logged and never passed to PushManager or pushCallback.
        PushEventLogger.logInfo("onNotificationShowedResult notifiShowedRlt:${notifiShowedRlt?.toString()}")
    }

    // 通知点击回调
    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        // Clicks are only logged here, and the clicked message is never read.
        PushCommonUtils.logDebug(tag, "Xg onNotificationClickedResult")
    }

    // 反注册回调
    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        // The context is used only as a null check: apply returns the non-null context, so the
        // Elvis branch runs only when context is null.
        context?.apply {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                PushCommonUtils.logDebug(tag, "Xg onUnregisterResult success")
                PushEventLogger.logInfo("Xg onUnregisterResult success")
            } else {
                PushCommonUtils.logDebug(tag, "Xg onUnregisterResult fail")
                PushEventLogger.logInfo("Xg onUnregisterResult fail")
            }
        } ?: PushCommonUtils.logDebug(tag, "Xg onUnregisterResult context null")
    }

    // 获取设备令牌回调
    override fun onRegisterResult(context: Context?, errorCode: Int, message: XGPushRegisterResult?) {
        // Both values are needed for the token and the broadcast. A null value stops here with
        // only a failure log, so no broadcast is sent and no callback runs.
        if (context == null || message == null) {
            PushCommonUtils.logDebug(tag, "<onRegisterResult>Xg onRegisterResult context or message is null!")
            PushEventLogger.logRegisterFailure("XG", "Xg onRegisterResult context or message is null!")
            return
        }
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            val registerResultToken = message.token
            PushCommonUtils.logDebug(tag, "<onRegisterResult>Xg onRegisterResult successful, token: $registerResultToken")
            val pme = PushManufacturerEnum.TYPE_XG_NEW
            // The broadcast carries TYPE_XG_NEW's manufacturer number together with the token, and
            // the same token then goes to the optional callback and the success log.
            PushManager.sendRegisterBroadcast(context, pme.pushManufacturerNumber, registerResultToken)
            PushManager.pushCallback?.onTokenReceived(pme, registerResultToken)
            PushEventLogger.logRegisterSuccess("XG", registerResultToken)
        } else {
            PushCommonUtils.logDebug(tag, "<onRegisterResult>Xg onRegisterResult unsuccessful")
            val pme = PushManufacturerEnum.TYPE_XG_NEW
            // A failure still sends a register broadcast, with an empty string in place of the
            // token.
            PushManager.sendRegisterBroadcast(context, pme.pushManufacturerNumber, "")
            // The numeric error code is passed as text, for example 10004 becomes "10004", with
            // the result object's toString as the detail.
            PushManager.pushCallback?.onPushError(pme, errorCode.toString(), message.toString())
            PushEventLogger.logRegisterFailure("XG", "onRegisterResult register unsuccessful error code:$errorCode")
        }
    }

    // 消息透传结果回调
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        PushCommonUtils.logDebug(tag, "Xg [onTextMessage] $message")

        // 自定义内容为JSON，逐个键值转为Map
        val map = HashMap<String, String>()
        val customContent = message.customContent
        // With null or empty custom content the map stays empty, and the message is still
        // broadcast.
        if (!customContent.isNullOrEmpty()) {
            try {
                val json = JSONObject(customContent)
                // keys is typed as nullable, so the loop condition checks it before each hasNext.
                val keys: Iterator<String>? = json.keys()
                while (keys != null && keys.hasNext()) {
                    val key = keys.next()
                    // getString turns non-string values into text, so {"id":5,"t":"a"} gives
                    // {"id"="5","t"="a"}.
                    map[key] = json.getString(key)
                }
            } catch (e: JSONException) {
                // The exception is only logged. Any keys copied before the failure stay in the
                // map, and a malformed string leaves the map empty; in both cases the broadcast
                // below still runs.
                PushCommonUtils.logDebug(tag, Log.getStackTraceString(e))
            }
        }
        // Title, content and the map go out in one broadcast whether or not parsing succeeded.
        PushManager.sendMessageBroadcast(context, message.title, message.content, map, false)
    }

    // 设置标签回调
    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String) {
        // Same null-context pattern as onUnregisterResult. tagName is never read.
        context?.apply {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                PushCommonUtils.logDebug(tag, "Xg onSetTagResult success")
            } else {
                PushCommonUtils.logDebug(tag, "Xg onSetTagResult fail")
            }
        } ?: PushCommonUtils.logDebug(tag, "Xg onSetTagResult context null")
    }

    /**
     * The account and attribute callbacks below only log their name and ignore the error codes and
     * values they are given.
     */
    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String) {
        PushCommonUtils.logDebug(tag, "Xg onDeleteAccountResult")
    }

    override fun onSetAttributeResult(p0: Context?, p1: Int, p2: String?) {
        PushCommonUtils.logDebug(tag, "Xg onSetAttributeResult")
    }

    override fun onQueryTagsResult(p0: Context?, p1: Int, p2: String?, p3: String?) {
        PushCommonUtils.logDebug(tag, "Xg onQueryTagsResult")
    }

    override fun onDeleteAttributeResult(p0: Context?, p1: Int, p2: String?) {
        PushCommonUtils.logDebug(tag, "Xg onDeleteAttributeResult")
    }

    override fun onSetAccountResult(context: Context, errorCode: Int, account: String) {
        PushCommonUtils.logDebug(tag, "Xg onSetAccountResult")
    }

    // 删除标签回调
    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String) {
        // Same pattern as onSetTagResult: success or failure is only logged, and tagName is
        // unused.
        context?.apply {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                PushCommonUtils.logDebug(tag, "Xg onDeleteTagResult success")
            } else {
                PushCommonUtils.logDebug(tag, "Xg onDeleteTagResult fail")
            }
        } ?: PushCommonUtils.logDebug(tag, "Xg onDeleteTagResult context null")
    }
}
