/*
 * Same flow as the compatible service, but built on DataMessageCallbackService. After the
 * superclass handles the HeyTap data message, the JSON in description is copied key by key into a
 * string map. PushManager then broadcasts that map with the title and content, with the last flag
 * false.
 */
package com.prirator.frame.pushoppo

import android.content.Context
import android.util.Log
import app.push.PushManager
import app.push2.PushCommonUtils
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import org.json.JSONException
import org.json.JSONObject

/**
 * OPPO消息推送服务
 */
class OppoDataMessageCallbackService: DataMessageCallbackService() {
    private val TAG = OppoDataMessageCallbackService::class.java.simpleName
    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)

        context?.let {
            message?.let {
                val map: MutableMap<String, String> = HashMap()
                //透传的消息内容聚合在description字段中。
                val description = it.description
                description?.let { des->
                    try {
                        val jsonObject = JSONObject(des)
                        val keys: MutableIterator<String>? = jsonObject.keys()
                        while(keys?.hasNext() == true){
                            val key = keys.next()
                            // Example: the description {"a":"1","b":2} gives a="1" and b="2",
                            // because non-string values are stored as their text.
                            val value = jsonObject.getString(key)
                            map[key] = value
                        }
                    }catch (e: JSONException){
                        // A parse failure is only logged, and the map keeps any entries added
                        // before it.
                        PushCommonUtils.logDebug(TAG, Log.getStackTraceString(e))
                    }
                }

                PushManager.sendMessageBroadcast(context, message.title, message.content, map, false)
            }

        }
    }
}
