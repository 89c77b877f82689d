/*
 * Handles a pushed schedule-cancelled notice. It parses the protobuf body and drops the notice if
 * its client sequence id equals the one stored from the last notice. Otherwise it clears the
 * pending cancel-request entry in AsynTimeoutChecker and stores the new id. It then hands the
 * database changes to CmdWorker and posts bus notices chosen by who cancelled and from which
 * equipment. Exceptions thrown inside the try are printed and logged, and the base onMessage runs
 * afterwards unless the duplicate check returned early.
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
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * <p/>
 * 推送消息处理类--取消日程
 *
 */
public class NtyCancelScheduleProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Wraps both database writes in one Runnable given to CmdWorker, so the schedule row is set to
     * the new status before its show-date rows are deleted, both keyed by the local user id and
     * the schedule id.
     */
    private void processData(final String uid, final String scheduleId, final String status) {
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The instrumentation pre and suf calls bracket the body, so they must stay first
                // and last.
                NBSRunnableInstrumentation.preRunMethod(this);
                //更新日程基本信息表
                DBHelper.getDefault().getScheduleInfoService().UpdateSchedule(
                        uid, scheduleId, status);

                DBHelper.getDefault().getScheduleShowDateService().deleteScheduleShowDateById(uid, scheduleId);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @SuppressWarnings("CheckStyle")
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.ScheduleCanceledNty response = Messages.ScheduleCanceledNty.parseFrom(msg.getBody());

            printReceived(msg.getHead(), response);

            // An equal id means the same client sequence id was already handled, so the notice is
            // ignored; this return also skips super.onMessage at the end.
            if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "CancelScheduleReqCheckid")
                    == msg.getHead().getCliSeqId()) {
                return;
            }

            // The entry under this key is dropped whenever a notice gets past the duplicate check,
            // whether or not it came from a request made on this client.
            if (StringUtils2.isNotNull(AsynTimeoutChecker.getDefault().findContent("CancelScheduleReqCheck"))) {
                AsynTimeoutChecker.getDefault().removeContent("CancelScheduleReqCheck");
            }

            // Stored only after the check, so a second delivery with the same id hits the early
            // return above.
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "CancelScheduleReqCheckid",
                    msg.getHead().getCliSeqId());

            String uid = MTCoreData.getDefault().getUserid();
            String scheId = response.getId();
            String reqUid = response.getUserId();
            Messages.Equipment equi = response.getEquipment();

            // The status goes in as text, String.valueOf(3) giving "3"; the local user id, not the
            // cancelling user, keys the update.
            processData(uid, scheId, String.valueOf(3));

            //自己在设备类型4上发起的取消
            if (equi.getNumber() == 4 && reqUid.equals(uid)) {
                // 1013 is posted only when the equipment number is 4 and the cancelling user is
                // the local user; every other case gets 1023, and 1019 is posted after either.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(scheId, 1013)));
            } else {
                //其他取消
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(scheId, 1023)));
            }
            //发送消息
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1019)));

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        super.onMessage(msg);
    }
}
