/*
 * Reads the stored official account infos for the given user id through MTCoreData. Each one is
 * wrapped in an OfficialInfoModel and merged into the shared AllOfficialInfoModel. The whole list
 * then goes to iMidBizNotice and, inside a DataModel with code 2002, out on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import com.prirator.frame.common.util.Logger2;

import greendao.gen.OfficialAccountInfo;

/**
 * Loads the user's stored official accounts into the official account list and hands it to the
 * listeners (as OfficialAccountsRsp does for the server's list).
 */
public class LocalOfficialAccountProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String userId) {
        // Runs before the loop so that iMidBizNotice holds the sink registered now rather than the
        // one seen at construction.
        Void result = super.doRequest(userId);
        try {
            AllOfficialInfoModel all = MTCoreData.getDefault().getAllOfficialInfoModel();
            // The list is not cleared before this loop, so it merges into whatever the list
            // already holds.
            for (OfficialAccountInfo info : MTCoreData.getDefault().getAllOfficialAccountInfos(userId)) {
                all.addOrUpdateOfficialAcc(new OfficialInfoModel(info));
            }
            if (iMidBizNotice != null) {
                iMidBizNotice.onPostAllOfficialDivide(all);
            }
            // Carries the same list object the sink was just given, not a copy made here.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel<AllOfficialInfoModel>(2002, all)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return result;
    }
}
