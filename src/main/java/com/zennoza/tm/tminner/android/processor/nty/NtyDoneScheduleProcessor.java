/*
 * Handles a pushed schedule-done notice with the same duplicate guard as the cancel handler. A
 * client sequence id equal to the one stored under "DoneScheduleReqCheckid" makes it return early;
 * otherwise the pending done-request entry is cleared and the new id stored. It then marks the
 * requesting user's feedback row for the schedule as done on CmdWorker. Code 1010 is posted only
 * when the local user completed it from equipment number 4. Exceptions are logged, and the base
 * onMessage follows unless the guard returned.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * <p/>
 * 推送消息处理类--完成日程
 *
 */
public class NtyDoneScheduleProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    private void processData(final String uid, final String scheduleId, final String targerUid,
                             final boolean done) {
        // Only the feedback row for targerUid changes; unlike the cancel handler, the schedule row
        // and its show dates are left as they are.
        CmdWorker.runnable(() -> {
            //更新日程反馈信息表
            DBHelper.getDefault().getScheduleUserInfoService().updateScheduleUserInfo(
                    uid, scheduleId, targerUid, done);
        });
    }

    @SuppressWarnings("CheckStyle")
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.DoneScheduleNty response = Messages.DoneScheduleNty.parseFrom(msg.getBody());

            printReceived(msg.getHead(), response);

            // This early return also skips super.onMessage at the end.
            if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "DoneScheduleReqCheckid") == msg.getHead().getCliSeqId()) {
                return;
            }

            if (StringUtils2.isNotNull(AsynTimeoutChecker.getDefault().findContent("DoneScheduleReqCheck"))) {
                AsynTimeoutChecker.getDefault().removeContent("DoneScheduleReqCheck");
            }
            // Stored after the check, so a redelivery with the same id is dropped by the
            // comparison above.
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "DoneScheduleReqCheckid",
                    msg.getHead().getCliSeqId());
            String uid = MTCoreData.getDefault().getUserid();
            String scheId = response.getId();
            String reqUid = response.getUserId();
            Messages.Equipment equi = response.getEquipment();
            // The requester, not the local user, is the row marked done, e.g. a notice sent by
            // user B updates B's feedback row within the local user's data.
            processData(uid, scheId, reqUid, true);
            if (uid.equals(reqUid) && equi.getNumber() == 4) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(
                        scheId, 1010)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        super.onMessage(msg);
    }
}
