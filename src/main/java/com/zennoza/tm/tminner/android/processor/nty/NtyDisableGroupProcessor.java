/*
 * Handles a pushed group-disable notice. It loads the stored group, removes it from its divide in
 * the in-memory group model, hands the model to the optional mid-layer listener and posts code
 * 2001 with it. It then posts one notice chosen by who disabled the group and whether the client
 * sequence id matches the stored local disable request. Finally it sets the group's status name
 * and writes the group to the cache and the database. Any exception is printed and logged, not
 * rethrown.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;

import com.prirator.frame.common.util.Logger2;

/**
 * 推送禁用群组
 *
 */
public class NtyDisableGroupProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @SuppressWarnings("CheckStyle")
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        //取得推送消息
        try {
            Messages.DisableGroupNty response = Messages.DisableGroupNty.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);
            // 禁用的群组ID.
            String groupId = response.getGroupId();

            String userId = response.getUserId();

            // The stored group supplies the divide id needed to remove it from the model, and is
            // the same object updated and saved at the end.
            Group group = DBHelper.getDefault().getGroupService().get(getUserId(), groupId);
            //群组盒子
            AllGroupDivideModel model = MTCoreData.getDefault().getAllGroupDivideModel();
            model.removeGroup(groupId, group.getGroupDivideId());
            //通知外部
            IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
            // The listener is optional; with none registered only the bus receives the updated
            // model.
            if (midBizNotice != null) {
                midBizNotice.onPostAllGroupDivide(model);
            }
            //发布消息
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, model)));

            // Stays GROUP_DISABLED unless the disabling user is the local user, in which case it
            // becomes GROUP_DISABLED_SELF.
            Messages.MyGroupStatus status = Messages.MyGroupStatus.GROUP_DISABLED;

            // For the local user, 1078 is posted when the client sequence id equals the one stored
            // under "DisableGroupReqCliId" and 116 otherwise; another user's disable posts 120.
            if (userId.equals(getUserId())) {
                //自己禁用了群
                //发布消息，区分是否由本端的禁用请求引起
                if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "DisableGroupReqCliId") ==
                        msg.getHead().getCliSeqId()) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getGroupId(), 1078)));
                } else {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getGroupId(), 116)));
                }
                status = Messages.MyGroupStatus.GROUP_DISABLED_SELF;
            } else {
                //别人禁用了群
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getGroupId(), 120)));
            }
            // 同步group
            group.setMyGroupStatus(status.name());
            // The cache and the database receive the same Group instance, already carrying the
            // enum name set above, e.g. "GROUP_DISABLED_SELF".
            MTDtManager.getDefault().putGroupInfo(group);

            groupDb().addOrUpdateGroup(group);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

}
