/*
 * Every window close posts a new TMXyzMessage to the default EventBus, whatever the value of
 * isShown.
 */
package com.norlavo.tm.config.delegate

import cn.pelmelix.impl.WindowCloseCallback
import cn.pelmelix.model.TMXyzMessage
import org.greenrobot.eventbus.EventBus

class XyzMessageDelegate : WindowCloseCallback {
    override fun onWindowClose(isShown: Boolean) {
        EventBus.getDefault().post(TMXyzMessage())
    }
}
