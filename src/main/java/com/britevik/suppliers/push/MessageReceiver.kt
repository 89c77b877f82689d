/*
 * Receives callbacks from BasePushReceiver for token registration, pass-through messages and
 * notification clicks. On registration, the token and channel type go to MobRequestCenter, and the
 * type is saved in MmkvStore. A pass-through message whose extras pass checkCommonParams becomes a
 * local notification, using the link style when a "pic" or "bigPic" extra is present. A click
 * wraps the extras in a MessageParamsMap, serializes it into the "messageParam" extra, and starts
 * either LoadingActivity or MessageHandleActivity. Both message callbacks end by sending a receipt
 * for "mId", even when validation fails.
 */
package com.britevik.suppliers.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.App
import app.notify2.NotifySettings
import app.push2.ParcelUtils
import app.push2.PushCommonUtils
import app.web.WebStringStore
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.core.internal.BasePushReceiver
import com.prirator.frame.core.model.MessageParamsMap
import com.prirator.frame.core.model.PushMessage
import com.prirator.frame.core.model.PushWay
import com.prirator.britevik.business.http.MobRequestCenter
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.push.http.PushReceiptRequest
import com.britevik.suppliers.widget_common.module.notify.NotifyType

class MessageReceiver : BasePushReceiver() {
    companion object{
        /**
         * Log tag used by every logDebug call in this receiver.
         */
        var tag="MessageReceiver"
    }
    override fun onRegisterResult(context: Context, pushWay: PushWay) {
        PushCommonUtils.logDebug(tag, pushWay.token)
        MobRequestCenter.register(NotifyType.getPushType(),pushWay.token,pushWay.type.toString(),null)
        // The channel type is saved under "push_way_type" after the registration request is
        // issued.
        MmkvStore.putString("push_way_type",pushWay.type.toString())
    }

    override fun onThroughMessageReceived(context: Context, pushMessage: PushMessage) {
        PushCommonUtils.logDebug(tag,"onThroughMessageReceived pushMessage : " + pushMessage+" ")
        if(PushMessageIntentHelper.checkCommonParams(pushMessage.extra)){
            pushMessage.extra?.let {
                // TextUtils.isEmpty treats null and "" alike. For example, pic="" with no bigPic
                // key gives a plain message notification, while pic="x" gives a link notification.
                if(TextUtils.isEmpty(it["pic"])&&TextUtils.isEmpty(it["bigPic"])){
                    NotifierHelper.showMessageNotify(it)
                }else{
                    NotifierHelper.showLinkNotify(it)
                }
            }
        }
        // This runs outside the validation check, so invalid messages are still acknowledged.
        reportMessageId(pushMessage)
    }

    override fun onNotificationMessageClicked(context: Context, pushMessage: PushMessage) {
        PushCommonUtils.logDebug(tag,"onNotificationMessageClicked pushMessage : " + pushMessage)
        // The explicit null check on extra guards the !! uses in both branches below.
        if(PushMessageIntentHelper.checkCommonParams(pushMessage.extra) && pushMessage.extra!=null){
            // A missing "mId" stores an empty string rather than null.
            WebStringStore.value = pushMessage.extra!!["mId"] ?: ""
            PushCommonUtils.logDebug(tag,"onNotificationMessageClicked isHomeActivityVisible = ${NotifySettings.isVibrateEnabled},isAnyActivityVisible = ${NotifySettings.isSoundEnabled}")
            // When isActivityInVisible returns true, the click starts LoadingActivity with a
            // MAIN/LAUNCHER intent. Otherwise it goes to MessageHandleActivity, which routes the
            // extras and then closes.
            if (PushMessageIntentHelper.isActivityInVisible()){
                val launcherIntent: Intent = Intent().apply {
                    action = Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    val paramsMap = MessageParamsMap()
                    paramsMap.map = pushMessage.extra!!
                    putExtra("messageParam", ParcelUtils.toBytes(paramsMap))
                    setComponent(ComponentName(context.packageName, LoadingActivity::class.java.name))
                    // The callback Context need not be an Activity, and starting an activity from
                    // a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. Assigning flags
                    // replaces any earlier flags rather than adding to them.
                    flags=Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(launcherIntent)
                PushCommonUtils.logDebug(tag,"onNotificationMessageClicked LoadingActivity start")
            }else{
                val messageActivityIntent = Intent().apply {
                    setClass(App.getAppContext(), MessageHandleActivity::class.java)
                    val paramsMap = MessageParamsMap().apply {
                        map = pushMessage.extra!!
                    }
                    // This is the same key that MessageHandleActivity checks with hasExtra and
                    // decodes with PushCommonUtils.getParamsFromIntent.
                    putExtra("messageParam", ParcelUtils.toBytes(paramsMap))
                    flags=Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(messageActivityIntent)
                PushCommonUtils.logDebug(tag,"onNotificationMessageClicked MessageHandleActivity start")
            }
        }
        reportMessageId(pushMessage)
    }

    private fun reportMessageId(pushMessage: PushMessage){
        // The id is null when extra is null or has no "mId" key, and it is passed on unchanged.
        PushReceiptRequest.sendReceipt(pushMessage.extra?.get("mId"),null)
    }
}
