/*
 * Thin static wrappers around the messaging SDK core. One forwards an end-of-call request. The
 * other sends a message, records its server id in the shared storage manager and posts a bus
 * notice. Both print and swallow any exception, so callers never see a failure.
 */
package com.prirator.library_rtc.call.utils;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

/**
 * 通话结束请求
 */
public class ChatUtils {
    public static void asynRtcOverReq(String isofficial, String rtchangupid,String session ,String type, int appId) {
        try {
            // All five arguments are passed through unchanged and in the same order.
            MTSDKCore.getDefault().asynRtcOverReq(isofficial, rtchangupid, session, type, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 并且发消息通知聊天界面更新
     * @param messageInfo
     */
    public static void sendMessage(MessageInfo messageInfo) {
        try {
            MTSDKCore.getDefault().asyncSendMessage(messageInfo);
            // The server id is stored as a key with a null value. If the send call above throws,
            // this step and the notice below are both skipped.
            MTDtManager.getDefault().getPersonMsgIds().put(messageInfo.getSvrMsgId(), null);

            BizMtNotice bizMtNotice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3046));
            BizRxBus.getDefault().post(bizMtNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
