/*
 * Routes each incoming chat message that arrives while the chat screen is not open. If the app is
 * in the foreground and the screen is unlocked, the message is posted over EventBus; otherwise a
 * system notification is raised.
 */
package com.britevik.suppliers.manager

import app.App
import cn.pelmelix.impl.OnMessageReceiveListener
import cn.pelmelix.model.TMMessageCacheData
import cn.pelmelix.model.TMXyzMessage
import com.prirator.frame.common.util.Logger2
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils
import com.britevik.takevideo.util.DeviceUtils
import org.greenrobot.eventbus.EventBus

class ChatMessageReceiver : OnMessageReceiveListener {

    override fun onMessageReceive(message: TMXyzMessage?, sync: Boolean) {
        message?.let {
            // When the cache reports that the chat activity exists, the message is not logged,
            // posted or notified here.
            if (!TMMessageCacheData.getInstance().mChatActExist) {
                Logger2.info("KefuMessageReceiveAction", it.getTxtMsg())
                val topActivity = WindowUtils.getTopActivityName(App.getAppContext())
                // 应用在前台且未锁屏时交给页面处理，否则发通知
                if (topActivity != null && topActivity.contains(App.getApp().packageName) && !DeviceUtils.isKeyguardLocked(App.getApp())) {
                    EventBus.getDefault().post(it)
                } else {
                    CustomerServiceHelper.notifyNewMessage(message)
                }
            }
        }
    }
}
