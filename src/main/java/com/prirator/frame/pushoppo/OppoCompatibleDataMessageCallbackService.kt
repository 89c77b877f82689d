/*
 * Receives HeyTap (OPPO) pass-through data messages through the compatible callback service and
 * forwards them to PushManager as a message broadcast. processMessage lets the superclass handle
 * the message first. It then flattens the JSON object held in description into a string map and
 * sends that map with the title and content, with the last flag false.
 */
package com.prirator.frame.pushoppo

import android.content.Context
import android.util.Log
import app.push.PushManager
import app.push2.PushCommonUtils
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import org.json.JSONException
import org.json.JSONObject

class OppoCompatibleDataMessageCallbackService : CompatibleDataMessageCallbackService(){
    private val TAG = OppoCompatibleDataMessageCallbackService::class.java.simpleName
    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)

        context?.let {
            message?.let {
                // Filled from description. It stays empty when description is null or is not valid
                // JSON, and the broadcast is still sent with it.
                val map: MutableMap<String, String> = HashMap()
                //透传的消息内容聚合在description字段中。
                val description = it.description
                description?.let { des->
                    try {
                        val jsonObject = JSONObject(des)
                        val keys: MutableIterator<String>? = jsonObject.keys()
                        while(keys?.hasNext() == true){
                            val key = keys.next()
                            // If getString fails partway through the loop, the keys already added
                            // stay in the map.
                            val value = jsonObject.getString(key)
                            map[key] = value
                        }
                    }catch (e: JSONException){
                        PushCommonUtils.logDebug(TAG, Log.getStackTraceString(e))
                    }
                }
                PushManager.sendMessageBroadcast(context, message.title, message.content, map, false)
            }

        }
    }
}
