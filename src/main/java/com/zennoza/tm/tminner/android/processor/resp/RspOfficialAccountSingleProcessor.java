/*
 * Handles a reply carrying a single official account. onMessage parses it, and dealwithProcessor
 * converts the protobuf account with pbToDb and merges it into the shared AllOfficialInfoModel.
 * When the account is enabled, a menu request is queued on the CmdWorker thread. dealwithProcessor
 * then notifies the mid-layer listener and the bus and finally stores the account in the database.
 * If the reply's account info is null, nothing happens.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.OfficialAccountInfo;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class RspOfficialAccountSingleProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    private void dealwithProcessor(Messages.OfficialAccountRsp rsp) {

        Messages.OfficialAccountInfo officialAccountInfo = rsp.getOfficialAccountInfo();

        AllOfficialInfoModel allOfficialInfoModel = MTCoreData.getDefault().getAllOfficialInfoModel();

        if (StringUtils2.isNotNull(officialAccountInfo)) {

            // pbToDb stores enum fields as decimal-number strings, which is why the status check
            // below compares against String.valueOf of the enabled number.
            OfficialAccountInfo officialAccountInfo1 = pbToDb(officialAccountInfo);

            // Final so the queued runnable can read the account id from it when it runs later.
            final OfficialInfoModel officialInfoModel = new OfficialInfoModel();
            officialInfoModel.setOfficialAccountInfo(officialAccountInfo1);

            //数据处理
            allOfficialInfoModel.addOrUpdateOfficialAcc(officialInfoModel);

            //发送请求
            if (String.valueOf(Messages.OfficialAccountStatus.OFFICIAL_ACCOUNT_ENABLE.getNumber()).equals(officialAccountInfo1.getStatus())) {
                // The menu request is sent from the CmdWorker thread rather than inline, with
                // instrumentation hooks around its body.
                CmdWorker.runnable(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MENUS).getProcessor().doRequest(officialInfoModel.getOfficialId());
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            }

            allOfficialInfoModel.setOfficialInfoModels(allOfficialInfoModel.getOfficialInfoModels());

            // Stores the same instance as the shared model, so later readers of MTCoreData see the
            // merged account.
            MTCoreData.getDefault().setAllOfficialInfoModel(allOfficialInfoModel);

            IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
            if (midBizNotice != null) {
                midBizNotice.onPostAllOfficialDivide(allOfficialInfoModel);
            }

            //通知
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2002, allOfficialInfoModel)));

            logger.debug("RspOfficialAccountSingleProcessor");

            // Listeners get the full model under 2002 first, then the single account id under
            // 10551; the database write happens only after both notices.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(officialAccountInfo.getOfficialAccountId(), 10551)));

            officialAccountInfoServiceDb().addOrUpdateAccount(officialAccountInfo1);

        }
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            //数据解析
            Messages.OfficialAccountRsp rsp = Messages.OfficialAccountRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);

            dealwithProcessor(rsp);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are logged and not rethrown.
            logger.error(ex);
        }
    }


    /**
     * protobuf转化成db
     *
     * @param officialAccountInfo protobuf数据
     * @return db 数据
     */
    private OfficialAccountInfo pbToDb(Messages.OfficialAccountInfo officialAccountInfo) {

        // Returns null for null input. Enum fields become the string of their protobuf number,
        // focused becomes the string form of its value, and the user id comes from MTCoreData
        // rather than from the message.
        if (officialAccountInfo != null) {
            OfficialAccountInfo officialAccount = new OfficialAccountInfo();
            officialAccount.setHeadId(officialAccountInfo.getHeadId());
            officialAccount.setFocused(String.valueOf(officialAccountInfo.getFocused()));
            officialAccount.setOfficialAccountId(officialAccountInfo.getOfficialAccountId());
            officialAccount.setNickName(officialAccountInfo.getNickname());
            officialAccount.setMessageSetting(String.valueOf(officialAccountInfo.getMessageSetting().getNumber()));
            officialAccount.setTimestamp(officialAccountInfo.getTimestamp());
            officialAccount.setStatus(String.valueOf(officialAccountInfo.getStatus().getNumber()));
            officialAccount.setShowType(String.valueOf(officialAccountInfo.getShowType().getNumber()));
            officialAccount.setSignature(officialAccountInfo.getSignature());
            officialAccount.setUserId(MTCoreData.getDefault().getUserid());
            return officialAccount;
        }
        return null;
    }

}
