/*
 * Base for helpers that act on a tapped push message. Subclasses implement autoIntent with the
 * message's key-value map and can call checkCommonParams first to require the link, mId and prod
 * keys.
 */
package com.prirator.frame.core.internal

import android.content.Context
import app.notify2.NotifySettings

/**
 * description: 推送消息点击后跳转的辅助基类
 *
 * 消息的extra中携带link、mId和prod用于跳转
 */
abstract class BaseMessageIntentHelper {

    abstract fun autoIntent(context: Context?, paramsMap: Map<String, String?>?)

    /**
     * 检查KeyValue Map
     * @param paramsMap Map<String,String?>?
     * @return Boolean
     */
    open fun checkCommonParams(paramsMap: Map<String, String?>?): Boolean {
        // A null map fails the check. A key whose value is null still passes, because only key
        // presence is tested.
        if (paramsMap == null) {
            return false
        }
        // 检查入参是否完整
        return paramsMap.containsKey("link") && paramsMap.containsKey("mId")
                && paramsMap.containsKey("prod")
    }

    /**
     * 检查当前Activity是否不可见
     * @return Boolean
     */
    open fun isActivityInVisible(): Boolean {
        // Returns true only when sound and vibration are both disabled in NotifySettings.
        return !NotifySettings.isSoundEnabled && !NotifySettings.isVibrateEnabled
    }
}
