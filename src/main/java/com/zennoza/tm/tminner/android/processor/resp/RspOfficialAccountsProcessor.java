/*
 * Handles the server's reply listing official accounts. Each account is converted to a database
 * row, saved, and merged into the shared AllOfficialInfoModel held by MTCoreData. Accounts whose
 * status is enabled get a menu request queued on CmdWorker. After a non-empty list, the updated
 * model goes to the registered IMidBizNotice and is posted on BizRxBus with code 2002. A
 * last-timestamp record of type 10009 is written whether or not the list had entries.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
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
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;
import greendao.gen.OfficialAccountInfo;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * Description : 获取所有记录的公众号回应
 * <p>
 * 1. 保存或更新本地数据库(get)
 *
 */

public class RspOfficialAccountsProcessor extends AbstractProcessor {
    private final Logger2 logger   = new Logger2(this.getClass().getSimpleName());

    /**
     * Works on the model fetched from MTCoreData, so accounts already held there are updated in
     * place rather than the model being rebuilt. Notifications fire only when the list has at
     * least one entry.
     */
    private void dealwithProcessor(final Messages.OfficialAccountsRsp rsp){
        List<Messages.OfficialAccountInfo> lists = new ArrayList<>(rsp.getOfficialAccountInfosList());
        AllOfficialInfoModel allOfficialInfoModel = MTCoreData.getDefault().getAllOfficialInfoModel();
        if (StringUtils2.isNotNull(lists)) {
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    final OfficialInfoModel infoModel = new OfficialInfoModel();
                    // pbToDb is called twice, so the database and the in-memory model each get
                    // their own row object built from the same protobuf entry.
                    officialAccountInfoServiceDb().addOrUpdateAccount(pbToDb(lists.get(i)));
                    infoModel.setOfficialAccountInfo(pbToDb(lists.get(i)));
                    allOfficialInfoModel.addOrUpdateOfficialAcc(infoModel);
                    // Enum numbers are compared, so only accounts reported as
                    // OFFICIAL_ACCOUNT_ENABLE trigger a menu fetch. infoModel is final so the
                    // queued task can still read its id after the loop has moved on.
                    if (lists.get(i).getStatus().getNumber() == Messages.OfficialAccountStatus.OFFICIAL_ACCOUNT_ENABLE.getNumber()) {
                        CmdWorker.runnable(new Runnable() {
                            @Override
                            public void run() {
                                MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MENUS).getProcessor().doRequest(infoModel.getOfficialId());
                                logger.info(infoModel.getOfficialId());
                            }
                        });
                    }
                }
                allOfficialInfoModel.setOfficialInfoModels(allOfficialInfoModel.getOfficialInfoModels());
                MTCoreData.getDefault().setAllOfficialInfoModel(allOfficialInfoModel);
                //通知外部接口 allOfficialInfoModel数据装载完成
                IMidBizNotice iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();
                if (iMidBizNotice != null) {
                    iMidBizNotice.onPostAllOfficialDivide(allOfficialInfoModel);
                }
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel<AllOfficialInfoModel>(2002, allOfficialInfoModel)));
            }
        }
            // This runs even for an empty list. It records the user id as both owner and contact,
            // type 10009, and a timestamp 30*1000 = 30000 below TimeUtil.now().
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setTimestamp(TimeUtil.now()-30*1000);
            lastTimestamp.setUserId(MTCoreData.getDefault().getUserid());
            lastTimestamp.setContactId(MTCoreData.getDefault().getUserid());
            lastTimestamp.setType(10009L);
            lastTimestampDb().addOrUpdate(lastTimestamp);
    }

    /**
     * Copies the protobuf fields into a greendao row. Enum fields are stored as their numbers in
     * string form, the focused flag is stored as a string, and the current user id is stamped on
     * the row. Null input yields null.
     */
    private OfficialAccountInfo pbToDb(Messages.OfficialAccountInfo officialAccountInfo) {
        if (officialAccountInfo != null) {
            OfficialAccountInfo info = new OfficialAccountInfo();
            info.setHeadId(officialAccountInfo.getHeadId());
            info.setFocused(String.valueOf(officialAccountInfo.getFocused()));
            info.setOfficialAccountId(officialAccountInfo.getOfficialAccountId());
            info.setNickName(officialAccountInfo.getNickname());
            info.setMessageSetting(String.valueOf(officialAccountInfo.getMessageSetting().getNumber()));
            info.setTimestamp(officialAccountInfo.getTimestamp());
            info.setStatus(String.valueOf(officialAccountInfo.getStatus().getNumber()));
            info.setShowType(String.valueOf(officialAccountInfo.getShowType().getNumber()));
            info.setSignature(officialAccountInfo.getSignature());
            info.setUserId(MTCoreData.getDefault().getUserid());
            return info;
        }
        return null;
    }

    /**
     * Parse and processing exceptions are logged and swallowed. A body that fails to parse
     * therefore changes neither the stored accounts nor the timestamp record.
     */
    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.OfficialAccountsRsp rsp = Messages.OfficialAccountsRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), rsp);
            dealwithProcessor(rsp);
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
        }
    }
}
