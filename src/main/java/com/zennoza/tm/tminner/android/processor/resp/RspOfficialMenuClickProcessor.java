/*
 * Handles the reply to a menu click on an official account, mapping the response code to a bus
 * notice that carries the account id.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * Description : 公众号菜单点击返回
 * <p>
 * 1. 延时处理
 * 2. 根据状态跳转
 */
public class RspOfficialMenuClickProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        // The entry is removed before parsing, so the pending click stops being tracked even if
        // the body cannot be parsed.
        AsynTimeoutChecker.getDefault().removeContent("OfficialMenuClickReq");
        try {
            Messages.OfficialMenuClickRsp rsp = Messages.OfficialMenuClickRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), rsp);
            String officialId = rsp.getOfficialId();
            String menuId = rsp.getMenuId();
            // Success posts 714, a deleted account posts 708 and a changed menu posts 707. Any
            // other code posts nothing.
            switch (rsp.getCode()) {
                case OFFICIAL_OPTION_SUCCESS:
                    //跳转
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(officialId,714)));
                    break;
                case OFFICIAL_ACCOUNT_DELETED:
                    //不存在
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(officialId,708)));
                    break;
                case OFFICIAL_MENU_CHANGED:
                    //重新同步
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(officialId,707)));
                    break;
            }
        } catch (Exception e) {
            // Parse errors are only logged, and no notice reaches the bus in that case.
            e.printStackTrace();
            logger.error(e);
        }

    }
}
