/*
 * Handles the marker that friend info has finished arriving. checkValidFriendList hands a task to
 * CmdWorker.runnable. The task saves the response timestamp as a LastTimestamp row of type 10005,
 * removes every cached friend whose role is exactly 0 from the groups in MTCoreData's
 * AllFriendGroupsModel, then calls the optional listener and posts a DataModel with code 2000.
 * After handing off the task, onMessage requests recent contacts for the user if the
 * "isGetRspFriendGroups" preference reads false. It then sets that preference to true.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import commonutil.StringUtils2;

import greendao.gen.Friend;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.Iterator;
import java.util.List;

public class RspFriendInfoEndProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.FriendInfoEndRsp friendInfoEndRsp = Messages.FriendInfoEndRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), friendInfoEndRsp);
            ///////check valid friend
            checkValidFriendList(friendInfoEndRsp.getTimestamp());
            // The recent-contacts request is made only while the stored flag reads false.
            if(!PrefsCompat.getBoolean(MTSDKCore.getDefault().getAppContext(),"isGetRspFriendGroups")){
                MTCmd.sendProcessor(MTCmd.REQ_RecentContacts).getProcessor().doRequest(getUserId());
            }
            // The flag is set to true whether or not the request was made, so later end markers
            // skip the recent-contacts request.
            PrefsCompat.putBoolean(MTSDKCore.getDefault().getAppContext(),"isGetRspFriendGroups",true);

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }


    private void checkValidFriendList(final long timestamp) {
        CmdWorker.runnable(new Runnable() {
            // The instrumentation handler field, together with the pre- and post-run calls,
            // brackets the body of run.
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                /////////store the new fetch timestamp/////////
                LastTimestamp lastTimestamp = new LastTimestamp();
                lastTimestamp.setTimestamp(timestamp);
                lastTimestamp.setUserId(getUserId());
                lastTimestamp.setType(10005L);
                // Unlike the friend-groups processor, this row has no contact id set.
                lastTimestampDb().addOrUpdate(lastTimestamp);
                ///////////////////////////////////////////////////
                AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
                List<FriendGroupsModel> friendGroups = allFriendGroupsModel.getFriendGroups();
                if (StringUtils2.isNotNullOrEmpty(friendGroups) && friendGroups.size() > 0) {
                    for (FriendGroupsModel friendGroupsModel : friendGroups) {
                        Iterator<FriendModel> iterator = friendGroupsModel.getFriendsList().iterator();
                        // A null iterator makes this group be skipped.
                        if (StringUtils2.isNullOrEmpty(iterator)) {
                            continue;
                        }
                        // drop friends whose role is 0
                        while (iterator.hasNext()) {
                            Friend friend = iterator.next().getFriend();
                            // Only a non-null role equal to 0 removes the friend; null friends and
                            // null roles stay. Roles [1, 0, null] leave [1, null].
                            if (friend != null && friend.getRole() != null && friend.getRole().longValue() == 0L) {
                                // Removing through the iterator edits the group's list in place,
                                // so every holder of that shared list sees the pruned friends.
                                iterator.remove();
                            }
                        }
                    }
                }
                IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                if (midBizNotice != null) {
                    midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
                }
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));
                logger.v("RspFriendInfoEndProcessor completed");
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

}
