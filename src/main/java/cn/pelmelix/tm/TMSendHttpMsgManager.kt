/*
 * Posts user messages to the robot-message HTTP endpoint and feeds replies into the shared message
 * cache, broadcasts and callbacks. sendRobotMessage saves and posts a message. On reply it passes
 * the body through convertToTMRobotMessage for parsing and duplicate filtering, then through
 * convertToTMXyzMessage, before it updates cache, unread count and listeners. Failure paths write
 * send status 3 and broadcast it. One shared instance holds questionCount, so successive sends are
 * numbered in order until clear() resets it.
 */
package cn.pelmelix.tm

import android.os.Bundle
import android.os.RemoteException

import app.config2.CommonConfig2

import cn.pelmelix.TMCustomerAPI
import cn.pelmelix.PelmeLixManager
import cn.pelmelix.TMServiceException
import cn.pelmelix.model.DialogConfig
import cn.pelmelix.model.LiveSupportStatusManager
import cn.pelmelix.model.TMEventBusBean
import cn.pelmelix.model.TMMessageCacheData
import cn.pelmelix.model.TMRobotMessage
import cn.pelmelix.model.TMRobotMessageContent
import cn.pelmelix.model.TMXyzMessage
import cn.pelmelix.apache.FormParam
import cn.pelmelix.http.HttpHelper
import cn.pelmelix.utils.BroadcastHelper
import cn.pelmelix.utils.ChatMessageUtils
import cn.pelmelix.utils.MessageIdUtils

import com.prirator.tm.android.db.gen.Message
import com.prirator.frame.common.util.Logger2 as LogUtils
import com.prirator.tm.util.MessageMetaUtils
import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call

import org.apache.commons.lang.StringUtils
import org.greenrobot.eventbus.EventBus

import config.RobotModeFlags

class TMSendHttpMsgManager {

    companion object {
        /**
         * Lazy and synchronized, so all callers share one instance and with it one questionCount.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TMSendHttpMsgManager() }
    }

    /**
     * Post-incremented on each robot send, so the first request after construction or clear()
     * carries "0", the next "1".
     */
    var questionCount = 0
    private val url = "https://chat.example/robot_message/req"

    fun checkRobotMsgAutoManual(robotMessageContent: TMRobotMessageContent?) {
        if (robotMessageContent != null) {
            // The event is posted only when the reply asks for it and the app-wide flag allows it;
            // a null content does nothing.
            if (robotMessageContent.autoTurnToManual && RobotModeFlags.isAutoTurnToManual) {
                EventBus.getDefault().post(TMEventBusBean(TMEvent.AUTO_TURN_TO_MANUAL))
            }
        }
    }

    public fun clear() {
        questionCount = 0
    }

    /**
     * Returns null for an empty body, a body Gson cannot parse, or a svrMsgId already among the
     * recent ids in PELMELIXCallback.msgIds, so a repeated server message is dropped.
     */
    fun convertToTMRobotMessage(messageBody: String?): TMRobotMessage? {
        try {
            if (StringUtils.isEmpty(messageBody)) return null
            val msgIds = PELMELIXCallback.getInstance().msgIds
            // Parsing runs before msgIds is touched, so a Gson exception leaves the list unchanged
            // and ends in the catch, returning null.
            val message = Gson().fromJson(messageBody, TMRobotMessage::class.java)

            val maxCount = 20
            // Drops the oldest id before the scan, so the list never grows past 20: with 20
            // stored, one is removed, and adding the new id brings it back to 20.
            if (msgIds.size == maxCount) {
                msgIds.removeAt(0)
            }
            val iterator = msgIds.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == message.svrMsgId) {
                    return null
                }
            }
            // Only ids passing isValidMsgId are remembered; other messages are still returned but
            // can never match as duplicates later.
            if (MessageIdUtils.isValidMsgId(message.svrMsgId))
                msgIds.add(message.svrMsgId)
            return message
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun convertToTMXyzMessage(robotMessage: TMRobotMessage): TMXyzMessage {
        var message = Message()
        message.clientId = robotMessage.cliMsgId
        message.msgId = robotMessage.svrMsgId
        // A null reply text becomes an empty string, and the type and robot flag are fixed for
        // every converted message.
        message.txtMsg = robotMessage.msg ?: ""
        message.msgType = "REQ_ROBOT_MESSAGE"
        message.enableRobot = true
        message.relationSvrMsgId = robotMessage.relationSvrMsgId
        message.timestamp = robotMessage.utcDateTime

        return TMXyzMessage(message = message)
    }

    /**
     * Returns the fixed url field; sendRobotMessage builds its own address from
     * TMAPPConfiguration.getXyzURL() instead.
     */
    fun getUrl() = url

    /**
     * 获取满意度评价设置
     */
    public fun requestAutoEvaluateSetting() {
        if (!ChatMessageUtils.isChatEnabled(PelmeLixManager.getInstance().getContext())) {
            return
        }

        val language = CommonConfig2.getLocale().language
        val formParams: MutableList<FormParam> = ArrayList()
        formParams.add(FormParam("businessType", TMAPPConfiguration.getMtType()))
        formParams.add(FormParam("language", language))

        HttpHelper.postPairs("${TMAPPConfiguration.getXyzURL()}/chat/setting.json", formParams, object : okhttp3.Callback {
            // Network errors are ignored, and the empty-body and null-parse checks below also land
            // here, so a failed request leaves the cached settings unchanged.
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    val messageBody: String? = response.body()?.string()
                    if (StringUtils.isEmpty(messageBody)) {
                        onFailure(call, IOException("Unexpected code $response"))
                        return
                    }
                    LogUtils.i("requestAutoEvaluateSetting", messageBody)
                    val dialogConfig: DialogConfig? = Gson().fromJson(messageBody, DialogConfig::class.java)
                    dialogConfig?.let {
                        TMMessageCacheData.getInstance().evaluationModel = it.dialog.evaluationModel
                        TMMessageCacheData.getInstance().satisfiedEvaluationTime = it.dialog.satisfiedEvaluationTime
                        TMMessageCacheData.getInstance().satisfiedEvaluationSelected = it.dialog.satisfiedEvaluationSelected
                        // The broadcast goes out only when selected is exactly 1 and the time is
                        // positive; selected 1 with time 0 stores the values but sends nothing.
                        if (it.dialog.satisfiedEvaluationSelected == 1 && it.dialog.satisfiedEvaluationTime > 0) {
                            BroadcastHelper.sendAction("cn.xyz.model.TMConstants.Action.AUTO_REVALUATE", Bundle())
                        }
                        return

                    }
                    // The let block returns, so this check runs only when Gson produced null.
                    if (dialogConfig == null) {
                        onFailure(call, IOException("Failed to parse robot message"))
                        return
                    }
                } else {
                    // Unlike sendRobotMessage, a non-success response is only closed, without
                    // calling onFailure.
                    response.close()
                }
            }
        })
    }

    public fun sendRobotMessage(msg: Message) : Message {
        val params: MutableMap<String, Any> = HashMap()
        params["msg"] = msg.txtMsg
        params["prompt"] = "0"
        params["sessionId"] = TMCustomerAPI.getInstance().getSessionId()
        params["msgType"] = "REQ_ROBOT_MESSAGE"
        params["cliMsgId"] = msg.msgId
        // A recId of 0 counts as missing: recId 0 sends exact "false" and an empty recId, while
        // recId 42 sends "42" with exact "true".
        if(msg.recId != null && msg.recId.toLong() != 0L) {
            params["recId"] = msg.recId.toString()
            params["exact"] = "true"
        } else {
            params["exact"] = "false"
            params["recId"] = ""
        }
        params["prompts"] = TMMessageCacheData.getInstance().promptsList
        params["questionCount"] = (questionCount++).toString()
        params["meta"] = MessageMetaUtils.toJson(msg.meta)

        // Saved before the request, so the message is stored before either callback can call
        // markSent or markSendFailed.
        if (ChatMessageUtils.isChatEnabled(PelmeLixManager.getInstance().getContext())) {
            ChatMessageUtils.saveMessage(msg)
        }

        HttpHelper.postMap("${TMAPPConfiguration.getXyzURL()}/robot_message/req", params, object : okhttp3.Callback  {
            override fun onFailure(call: Call, e: IOException) {
                try {
                    // Without a client id no status changes; a clientId that is not numeric throws
                    // in toLong and is caught, also skipping the update.
                    if(StringUtils.isEmpty(msg.clientId)) return
                    val clientId = msg.clientId.toLong()
                    // Status 3 goes both into the cache and into the SEND_MSG_UPDATE broadcast, so
                    // listeners see the same value.
                    TMMessageCacheData.getInstance().updateSendMsgByClientMsgId(clientId, 3, null)
                    val bundle = Bundle()
                    bundle.putLong("clientMsgId", clientId)
                    bundle.putInt("sendStatus", 3)
                    bundle.putString("serverFilePath", null)
                    BroadcastHelper.sendAction("cn.xyz.model.TMConstants.Action.SEND_MSG_UPDATE", bundle)

                    ChatMessageUtils.markSendFailed(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    val messageBody: String? = response.body()?.string()
                    if (StringUtils.isEmpty(messageBody)) {
                        onFailure(call, IOException("Unexpected code $response"))
                        return
                    }
                    LogUtils.i("n@@@@@@@@@应用收到机器人消息@@@@：", messageBody)
                    // Null covers both unparsable bodies and svrMsgIds already seen, and either
                    // case marks the sent message as failed.
                    val tmrobotMessage: TMRobotMessage? = convertToTMRobotMessage(messageBody)
                    if (tmrobotMessage == null) {
                        onFailure(call, IOException("Failed to parse robot message"))
                        return
                    }
                    // A reply for a message without a client id is dropped here, although its
                    // svrMsgId is already recorded as seen.
                    if(StringUtils.isEmpty(msg.clientId)) return
                    val message: TMXyzMessage = convertToTMXyzMessage(tmrobotMessage)
                    // Places the reply one unit after the question, e.g. a timestamp of 1000
                    // becomes 1001.
                    message.timeStamp = msg.timestamp + 1
                    // 以 loading_ 前缀的 id 作为占位的 svrMsgId
                    message.svrMsgId = "loading_" + msg.msgId;
                    TMMessageCacheData.getInstance().updateRobotMsgBySerMsgId(message)

                    if (!TMMessageCacheData.getInstance().mChatActExist)
                        PELMELIXCallback.getInstance().unReadMsgCount = PELMELIXCallback.getInstance().unReadMsgCount + 1

                    if (PELMELIXCallback.getInstance().msgCallback != null) {
                        PELMELIXCallback.getInstance().msgCallback.onMessageReceive(message, false)
                    }

                    ChatMessageUtils.markSent(msg)

                    // 机器人客服自动转人工模式
                    checkRobotMsgAutoManual(message.tmRobotMessage)

                    LiveSupportStatusManager.checkAndTurnToShowing()
                } else {
                    response.close()
                    // The response is closed first to release it, then the message is marked
                    // failed as for a network error.
                    onFailure(call, IOException("Unexpected code $response"))
                }
            }
        })
        // Returns the same message at once; the reply is handled later in the callback above.
        return msg
    }

    /**
     * The response is closed unread and network errors are ignored, so callers get no result from
     * the request.
     */
    @Throws(RemoteException::class, TMServiceException::class)
    public fun sendRobotPrompt(message: String) {
        val params: MutableMap<String, Any?> = HashMap()
        params["sessionId"] = TMCustomerAPI.getInstance().getSessionId()
        params["message"] = message // robot prompt

        params["toUserId"] = TMMessageCacheData.getInstance().customerId
        params["sysMsgType"] = "VIRTUAL_SERVICE_SYSTEM_MSG"
        HttpHelper.postMap(
            TMAPPConfiguration.getXyzURL().toString() + "/messages/robot/prompt.json",
            params,
            object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {}
                override fun onResponse(call: Call, response: okhttp3.Response) { response.close() }
            })
    }
}
