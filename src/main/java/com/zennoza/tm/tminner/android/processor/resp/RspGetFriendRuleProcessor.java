/*
 * Handles the reply to a friend-rule request. The reply body is parsed, its pending timeout entry
 * is cleared, and the handler pauses for one second. If the code is 1, it asks for the user's
 * domain info and posts notice 3013. Otherwise it wraps the rule number and user id in a
 * TMValidateRule and posts that as notice 1050. A separate public method turns a request code into
 * either an add-friend request or a notice.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.req.AddFriendData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMValidateRule;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 获取验证设置（生成 {@link TMValidateRule} 对象返回给上层）
 */
public class RspGetFriendRuleProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        Messages.GetFriendRuleRsp response = Messages.GetFriendRuleRsp.parseFrom(tmProtocol.getBody());
        printReceived(tmProtocol.getHead(), response);

        // Clears the pending-request entry keyed "GetFriendRuleReq" so the timeout checker stops
        // tracking this request.
        AsynTimeoutChecker.getDefault().removeContent("GetFriendRuleReq");

        // Blocks the thread running this handler for one second before either branch posts
        // anything.
        Thread.sleep(1000);

        // Only code 1 takes this branch; any other code, including 0, builds a validation rule
        // instead.
        if(response.getCode() == 1L){
            logger.v("RspGetFriendRuleProcessor 1");
            MTCmd.sendProcessor(MTCmd.REQ_DOMAIN_USER_INFO).getProcessor().doRequest(response.getUserId());
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3013)));
        }else{
            logger.v("RspGetFriendRuleProcessor 2");
            TMValidateRule rule = new TMValidateRule();
            // Stores the enum's wire number rather than the enum, so the rule is carried as a
            // plain int.
            rule.setFriendRule(response.getFriendRule().getNumber());
            rule.setFriendUserId(response.getUserId());
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1050, rule)));
        }
    }

    /**
     * Handles only codes 0, 1 and 2; any other code does nothing. Code 0 sends an add-friend
     * request with data as the target user and an empty ext string. Code 1 posts notice 504. Code
     * 2 waits two seconds on the caller's thread and then posts notice 503.
     */
    public void process(int requestCode, String data) {
        switch (requestCode) {
            case 0:
                AddFriendData addFriendData = new AddFriendData();
                addFriendData.setTargetFriendUserId(data);
                addFriendData.setExt("");

                MTCmd.sendProcessor(MTCmd.REQ_ADD_FRIEND).getProcessor().doRequest(addFriendData);
                break;
            case 1:
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(504)));
                break;
            case 2:
                try {
                    Thread.sleep(2000);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(503)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
