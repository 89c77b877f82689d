/*
 * Applies a pushed pendant change and branches on whether it is for the logged-in user. For the
 * local user it clears the pending change request and updates the account row. For anyone else it
 * updates that friend's row and posts two notices. Parse errors are not caught here and reach the
 * caller.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * <p/>
 * 推送更改挂件
 *
 */
public class NtyChangeHeadPandentProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        Messages.UserPendantNty response = Messages.UserPendantNty.parseFrom(msg.getBody());
        printReceived(msg.getHead(), response);
        String userid = response.getUserid();
        // The enum number is turned into text, e.g. number 2 becomes "2", which is the form both
        // update methods take.
        String pandentType = "" + response.getPendantType().getNumber();
        if (userid.equals(getUserId())) {
            //更新挂件
            AsynTimeoutChecker.getDefault().removeContent("ChangeHeadPandentReq");
            DBHelper.getDefault().getAccountService().updateHeadPandent(userid, pandentType);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1044)));
        } else {
            DBHelper.getDefault().getFriendDb().updatePandnetType(getUserId(), userid, pandentType);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1041)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(userid, 1056)));
        }

        super.onMessage(msg);
    }
}
