/*
 * Applies a friend do-not-disturb change from the server. If the response answers the request
 * whose client sequence id was saved under UpdateFriendNoDisturbReqCliId, the pending timeout
 * entry is removed. A Runnable handed to CmdWorker then updates the friend in MTDtManager's cache
 * and the friend table. Parse errors and errors raised before the hand-off are printed and logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

/**
 * 描述: 修改好友免打扰设定响应
 * <p>
 * 备注: 1.清除timeout的内容
 * 2.更新本地好友免打扰设定
 * <p>
 */

public class RspUpdateFriendNoDisturbProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {
            Messages.UpdateFriendNoDisturbRsp rsp = Messages.UpdateFriendNoDisturbRsp.parseFrom(message.getBody());
            this.printReceived(message.getHead(), rsp);

            // 是否需要将之前的timeout内容清除
            if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "UpdateFriendNoDisturbReqCliId") == message.getHead().getCliSeqId()) {
                // Removes the entry registered under this request name only when the sequence ids
                // match, so a response to some other request leaves it in place.
                AsynTimeoutChecker.getDefault().removeContent("UpdateFriendNoDisturbReq");
            }

            final String friendUserId = rsp.getFriendUserId();
            // Any setting number other than 0 counts as on, and 0 counts as off.
            final boolean noDisturb = rsp.getNoDisturbSetting().getNumber() == 0? false : true;

            // The final locals are captured by the Runnable given to CmdWorker.runnable, and that
            // Runnable performs both the cache update and the database update.
            CmdWorker.runnable(new Runnable() {
                @Override
                public void run() {
                    Friend friendInfo = MTDtManager.getDefault().findFriendByFriendUserId(friendUserId);
                    // A friend that is not in MTDtManager's cache is skipped, so its database row
                    // is not updated either.
                    if(friendInfo != null) {
                        friendInfo.setUserId(getUserId());
                        friendInfo.setFriendUserId(friendUserId);
                        friendInfo.setNoDisturb(noDisturb);

                        // 更新本地缓存
                        MTDtManager.getDefault().addOrUpdateFriendDetail(friendInfo);

                        // 更新本地数据库
                        DBHelper.getDefault().getFriendDb().updateNoDisturb(getUserId(), friendUserId, noDisturb);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            logger.logError(e.getMessage());
        }
    }
}
