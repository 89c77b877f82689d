/*
 * Deletes one recent conversation, taking a different path for each contact type. For chat and
 * verification contacts it works locally: it deletes the stored Conversation row through DBHelper,
 * drops the entry from the shared AllConversationInfoModel held by MTCoreData, and passes the
 * updated model to iMidBizNotice when that is set. Any other type is left alone locally, and a
 * DeleteRecentContactReq is sent asynchronously instead. Every branch logs its errors and then
 * falls through to super.doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 *<p>
 * 删除最近联系人请求处理器
 *</p>
 */
public class ReqDeleteRecentContactProcessor extends
        AbstractProcessor<Conversation, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Adds no behaviour of its own; receipts go straight to the base class.
     */
    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        return super.onReceipt(tmProtocol);
    }

    @Override
    public Void doRequest(Conversation LastConversation) {

        try {

            // 如果是聊天人
            if (LastConversation.getRecentContactType() == ContactTypes.CHAT_CONTACT) {
                // Finds the stored row by current user, recent id and chat type. When no row is
                // found, the branch ends without touching the in-memory model or notifying anyone.
                Conversation conversationDb = DBHelper
                                                    .getDefault()
                                                    .getConversationService()
                                                    .isExitChatContact(getUserId(),
                                                                              LastConversation.getRecentId(),
                                                                              ContactTypes.CHAT_CONTACT);

                if (StringUtils2.isNotNull(conversationDb)) {

                    DBHelper.getDefault()
                                   .getConversationService()
                                   .deleteOne(conversationDb);

                    // The database row is already gone at this point, so listeners receive a model
                    // from which both copies of the entry have been removed.
                    AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault()
                                                                                        .getAllConversationInfoModel();
                    allConversationInfoModel.deleteConversionModel(LastConversation.getRecentId(),
                                                                   ContactTypes.CHAT_CONTACT);
                    // 通知界面回话已经删除
                    if (null != iMidBizNotice) {
                        iMidBizNotice.onPostAllConversions(allConversationInfoModel);
                    }
                }
            } else if (LastConversation.getRecentContactType() == ContactTypes.VERIFICATION_CONTACT) {// 如果是验证用户信息

                // This lookup uses only the user and the verification type, not the recent id,
                // while the model below is pruned by the recent id.
                Conversation conversationDb = conversationDb().isExitVerilicationContact(getUserId(),
                                                                                         ContactTypes.VERIFICATION_CONTACT);

                DBHelper.getDefault()
                               .getConversationService()
                               .deleteOne(conversationDb);

                AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault()
                                                                                    .getAllConversationInfoModel();

                allConversationInfoModel.deleteConversionModel(LastConversation.getRecentId(),
                                                               ContactTypes.VERIFICATION_CONTACT);

                // 通知界面回话已经删除
                if (null != iMidBizNotice) {
                    iMidBizNotice.onPostAllConversions(allConversationInfoModel);
                }

            } else {
                // 其他类型则发送请求 请求服务端删除会话
                Messages.DeleteRecentContactReq.Builder builder = Messages.DeleteRecentContactReq.newBuilder();
                builder.setRecentId(LastConversation.getRecentId());
                // RecentContactType.valueOf(int) maps the stored int to the protobuf enum. For a
                // number with no constant it returns null, the setter throws, and the catch only
                // logs, so no request is sent.
                builder.setRecentContactType(Messages.RecentContactType.valueOf(LastConversation
                        .getRecentContactType()));
                asynSend(MTCmd.REQ_DELETEConverstaion.getValue(),
                           builder.build());
            }
        } catch (Exception e) {
            // Errors are printed and logged but never reported to the UI, and super.doRequest
            // still runs.
            e.printStackTrace();
            logger.error(e);
        }
        return super.doRequest(LastConversation);
    }
}
