/*
 * Handles the server's reply to a user's setting change for an official account. onMessage clears
 * the pending timeout entry, decodes the reply and delegates. dealwithProcessor loads the account
 * row for the current user and, if it exists, stores the new message setting on it. It upserts an
 * OfficialInfoModel built from that row into MTCoreData's AllOfficialInfoModel, notifies the
 * optional IMidBizNotice listener and BizRxBus subscribers, and last writes the row back through
 * officialAccountInfoServiceDb(). When the row is missing, nothing changes and nothing is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.OfficialAccountInfo;

import com.prirator.frame.common.util.Logger2;

public class RspUpdateOfficialAccountUserSetting extends AbstractProcessor {

    private final Logger2 logger =  new Logger2(getClass().getSimpleName());

    private void dealwithProcessor(Messages.UpdateOfficialAccountUserSettingRsp rsp) {

        String officialAccountId = rsp.getOfficialAccountId();
        // The lookup uses MTCoreData's user id, not the getUserId() that the group handlers here
        // use.
        OfficialAccountInfo officialAccount = officialAccountInfoServiceDb().getOfficialAccount(MTCoreData.getDefault().getUserid(), officialAccountId);

        if(officialAccount!=null) {

            // The setting is kept as text: the enum's number converted with String.valueOf, so
            // number 2 becomes "2".
            officialAccount.setMessageSetting(String.valueOf(rsp.getMessageSetting().getNumber()));

            //实时更新
            MTCoreData.getDefault().getAllConversationInfoModel();
            // The refreshed account replaces or joins its entry in the shared model, and the model
            // is set back on MTCoreData before anyone is notified.
            AllOfficialInfoModel allOfficialInfoModel = MTCoreData.getDefault().getAllOfficialInfoModel();
            allOfficialInfoModel.addOrUpdateOfficialAcc(new OfficialInfoModel(officialAccount));
            MTCoreData.getDefault().setAllOfficialInfoModel(allOfficialInfoModel);

            IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
            if(midBizNotice!=null) {
                midBizNotice.onPostAllOfficialDivide(allOfficialInfoModel);
            }
            // Two notices follow: a DataModel with code 2002 carrying the whole official model,
            // then code 705 with the account id.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2002, allOfficialInfoModel)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(officialAccountId, 705)));
            // The database write comes after the notices, so subscribers are told before the row
            // is saved.
            officialAccountInfoServiceDb().addOrUpdateAccount(officialAccount);
        }
    }

    @Override
    public void onMessage(TMProtocol pro) throws Throwable {
        try {
            AsynTimeoutChecker.getDefault().removeContent("UpdateOfficialAccountUserSettingReq");
            Messages.UpdateOfficialAccountUserSettingRsp rsp = Messages.UpdateOfficialAccountUserSettingRsp.parseFrom(pro.getBody());
            printReceived(pro.getHead(), rsp);

            dealwithProcessor(rsp);

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
