/*
 * Implements the SDK EventHandler by turning message events into codes for
 * MicSdkHelper.handleCode. Types 3004 and 3006 both become 10003, type 3009 forwards the code in
 * its user info model, and other types are ignored.
 */
package com.norlavo.resources

import android.app.Activity
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent
import com.norlavo.tm.utils.MicSdkHelper
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler

class MicEventListener:EventHandler {
    override fun handleMessageEvent(activity:Activity?,event: TMessageEvent?) {
        // A null activity or event makes the call do nothing.
        if (activity == null || event == null){
            return
        }
        val eventType = event.type
        when(eventType){
            3004,
            3006->{
                //这两类事件统一按10003处理
                MicSdkHelper.getInstance().handleCode(activity,10003)
            }
            3009->{
                //用户信息事件使用其携带的code
                val userInfoModel = event.userInfoModel
                // Nothing is forwarded if the user info model or its code is null.
                userInfoModel?.code?.let {
                    MicSdkHelper.getInstance().handleCode(activity,it) }
            }
        }
    }
}
