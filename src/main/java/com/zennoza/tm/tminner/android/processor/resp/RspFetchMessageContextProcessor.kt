/*
 * Turns a message-context fetch response into view models and publishes them. onMessage parses the
 * messages and toPersonMessages converts them into PersonMessage rows. postContextResult then
 * wraps each row as a MessageInfo, hands the model to MTCoreData and posts code 3105 with hasMore
 * set to true. While wrapping, saveFileInfoOnly records offline-file messages in the offline file
 * table. It also records them in the personal file table when the SDK config enables that. A
 * failure still posts a result holding whatever was converted before the error.
 */
package com.zennoza.tm.tminner.android.processor.resp

import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import greendao.gen.FileInfo
import greendao.gen.PersonMessage
import greendao.gen.PersonalFileInfo
import com.prirator.frame.common.util.Logger2
import json.JsonUtils
import java.util.HashMap

/**
 * 说明: 综合搜索的上下文消息拉取, rsp 的消息转换成消息实体列表后发送
 */
class RspFetchMessageContextProcessor : AbstractMessageProcessor<Any, Any>() {
    private val logger = Logger2(RspFetchMessageContextProcessor::class.java!!.getSimpleName())

    /**
     * Returns true only when the sender id and the current user id are both non-empty and equal. A
     * null message gives false.
     */
    private fun isSendMsg(msgBean: MessageInfo?): Boolean {
        val fromUserId = msgBean?.fromUserId
        // Copies the userId property once, so the null checks and the comparison use the same
        // value.
        val userId = userId
        return (!fromUserId.isNullOrEmpty() && !userId.isNullOrEmpty()
                && fromUserId == userId)
    }

    /**
     * Output keeps the input order. File info is saved for each message before it is added to the
     * list, so the rows are written before the event is posted.
     */
    private fun postContextResult(list: List<PersonMessage>) {
        val list1 = ArrayList<MessageInfo>()
        for (item in list) {
            val mvm = MessageInfo()
            mvm.parseFrom(item)
            saveFileInfoOnly(mvm)

            list1.add(mvm)
        }
        val map = HashMap<String, Any?>()
        map[""] = list1
        val model = MessageModel(map, 3105)
        // hasMore is fixed to true whatever the response contains.
        model.map_micKey = mapOf("hasMore" to true)
        MTCoreData.getDefault().setMessageModel(model)
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, model))
    }


    // 处理离线文件
    private fun processOfflineFile(svrMsgId:String?,meta: MessageMeta.MultiMediaDescriptor, isSend: Boolean) {
        // 离线文件缺少关键信息
        meta.fileId ?: return

        // 总是保存一份到离线文件库
        if (!fileInfoDb().isExitFileInfoWithSvrMsgId(userId, meta.fileId, svrMsgId)) {
            // A row is built only when none exists for this user, file id and server message id,
            // so fetching the same context again adds no duplicate.
            val fi = FileInfo()
            fi.fileExt = ""
            fi.fileId = meta.fileId
            fi.userId = userId
            fi.fileName = meta.fileName
            // A missing size is stored as 0.
            fi.fileSize = meta.size?.toLong() ?: 0
            fi.index = svrMsgId//服务器消息id
            // Messages the current user sent are marked send-complete. Received ones start as not
            // downloaded.
            fi.fileStatus = if (isSend) FileDowmloadCode.SEND_COMPLETE.code.toString()
            else FileDowmloadCode.NOT_DOWNLOAD.code.toString()

            fileInfoDb().addOrUpdate(userId, meta.fileId, fi)
        }
    }

    /**
     * Returns without writing when the SDK config is absent, the personal file flag is off, the
     * file id is missing or the personal file service is null.
     */
    private fun processPersonalFile(meta: MessageMeta.MultiMediaDescriptor, vm: MessageInfo) {
        // 如果个人文件未开启, 则直接返回
        val c = MTDtManager.getDefault()?.sdkConfig ?: return
        if (!c.personalFileEnabled) return

        // 离线文件缺少关键信息
        meta.fileId ?: return
        val db = DBHelper.getDefault()?.getPersonalFileInfoService() ?: return

        // 个人文件，不存在则添加一个
        if (!db.isExitPersonFileInfo(userId, meta.fileId, vm.svrMsgId)) {
            val fi = PersonalFileInfo()
            fi.fileId = meta.fileId
            fi.userId = userId
            // fileTime takes the message timestamp, not the current time.
            fi.fileTime = vm.timestamp
            fi.fromUserId = vm.fromUserId
            fi.toUserId = vm.toUserId
            fi.svrMsgId = vm.svrMsgId

            db.addOrUpdate(userId, meta.fileId, vm.svrMsgId, fi)
        }
    }

    /**
     * 离线文件消息的文件信息存储到 PersonalFileInfoDB, FileInfoDB
     */
    private fun saveFileInfoOnly(mvm: MessageInfo?) {
        mvm ?: return
        mvm.msgType ?: return

        // Only OFFLINE_FILE messages go on, compared by their numeric enum value.
        if (Messages.MessageType.OFFLINE_FILE.number != mvm.msgType!!.value()) {
            return
        }
        try {
            // 把消息中的meta json 串 转换成 MessageMeta
            val meta = JsonUtils.convert(mvm.msgMeta, MessageMeta::class.java) ?: return
            val descriptor = meta.customMeta?.multiMedias?.firstOrNull() ?: return

            processOfflineFile(mvm.svrMsgId, descriptor, isSendMsg(mvm))
            processPersonalFile(descriptor, mvm)
        } catch (e: Exception) {
            // The error is caught here, so one bad message does not stop the rest of the list from
            // being wrapped and posted.
            logger.warn("saveFileInfoOnly $e")
        }
    }


    /**
     * Appends to out. A row is added only when it passes the self-message filter and its
     * processFlag is set.
     */
    private fun toPersonMessages(src:List<Messages.Message>,out:MutableList<PersonMessage>) {
        if(src.isNotEmpty()) {
            for (msg in src) {
                val pm = PersonMessage()
                Pb2DbBean.toFriendMessage(pm, msg)
                pm.userId = userId


                // 指派
                if (msg.msgType == Messages.MessageType.INQUIRY_ASSIGN_B2N
                        || msg.msgType == Messages.MessageType.INQUIRY_ASSIGN_B2A
                        || msg.msgType == Messages.MessageType.INQUIRY_ASSIGN_B2O) {
                    // For these three assign types, the partner id is replaced with msg.userId
                    // before the self-message check below.
                    pm.friendUid = msg.userId
                }

                // 丢弃自己发送给自己的消息
                if (pm.friendUid == pm.toUserId) {
                    logger.v("globalSearch context 自己发给自己的 PersonMessage，丢弃")
                    continue
                }

                if (msg.processFlag) {
                    out.add(pm)
                }
            }
        }
    }

    public override fun onMessage(message: TMProtocol) {
        val list = ArrayList<PersonMessage>()
        try {
            val rsp = Messages.FetchMessageContextRsp.parseFrom(message.body)
            printReceived(message.head, rsp)

            toPersonMessages(rsp.messageList,list)
        } catch (e: Exception) {
            logger.warn("onMessage $e")
        } finally {
            logger.v("globalSearch context rsp size=${list.size}")
            postContextResult(list)
        }
    }
}
