/*
 * Maps a pushed block-status notice onto the local block list, keyed by the sending user's id,
 * then posts code 121 with that id. Exceptions are logged and swallowed, and no base-class
 * onMessage call follows.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * <p/>
 * 推送黑名单
 *
 */
public class NtyContactBlockStatusProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.ContactBlockStatusNty response = Messages.ContactBlockStatusNty.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);
            String friendid = response.getSrcUserId();
            // The else branch covers every status other than ENABLE, so any of those records
            // DISABLE_BLOCK rather than BLOCKED_BY_USER.
            if (response.getBlockStatus() == Messages.Enable.ENABLE) {
                MTDtManager.getDefault().updateBlockedList(friendid, Messages.BlockType.BLOCKED_BY_USER);
            } else {
                MTDtManager.getDefault().updateBlockedList(friendid, Messages.BlockType.DISABLE_BLOCK);
            }
            // Posted after either update, so a listener reacting to it reads the already changed
            // list.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friendid,
                    121)));

        } catch (Exception e1) {
            logger.error(e1);
        }
    }
}
