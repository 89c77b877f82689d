/*
 * Handles the full list of group divides. Each entry becomes a GroupDivide row for the current
 * user and a model whose groups come from the local group store, looked up by divide id. The model
 * list replaces the divides on the shared AllGroupDivideModel. It is then handed to the mid-layer
 * listener if one is set and posted as notice 2001, after which the divide table is reset to the
 * new rows. On the first reply a flag is set and a follow-up fetch starts; later replies skip the
 * fetch.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;
import greendao.gen.GroupDivide;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RspGroupDividesProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 上报所有的分组
     */
    private void dealWithProcessor(Messages.GroupDividesRsp response) throws Throwable{
        // This is the shared cached model, so replacing its divide list changes what every holder
        // of it sees.
        AllGroupDivideModel allGroupDivide = MTCoreData.getDefault().getAllGroupDivideModel();
        List<GroupDivideModel> divideModels = new ArrayList<>();
        List<GroupDivide> groupDivides = new ArrayList<>();
        for (Messages.GroupDivideRsp divideRsp : response.getGroupDividesList()) {
            GroupDivide divide = new GroupDivide();
            Pb2DbBean.toGroupDivide(divide, divideRsp);
            divide.setUserId(getUserId());
            groupDivides.add(divide);
            GroupDivideModel divideModel = new GroupDivideModel(divide);
            // Group membership comes from the local database, not from the reply, so groups not
            // yet stored are missing from the model.
            List<Group> groups = groupDb().getAll(getUserId(), divide.getGroupDivideId());
            List<GroupInfoModel> groupInfoModels = new ArrayList<>();
            for (Group group : groups) {
                GroupInfoModel groupInfoModel = new GroupInfoModel(group);
                groupInfoModel.setGroupId(group.getGroupId());
                groupInfoModels.add(groupInfoModel);
            }
            divideModel.setGroupsInfo(groupInfoModels);
            divideModels.add(divideModel);
        }
        // Replaces the whole list, so divides missing from this reply disappear from the model.
        allGroupDivide.setDivideModels(divideModels);
        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllGroupDivide(allGroupDivide);
        }
        // Listeners are notified before the database write below, so a listener that reads the
        // divide table right away may still see the old rows.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivide)));
        //入库
        groupDivideToDb(groupDivides);
    }

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try{
            Messages.GroupDividesRsp response = Messages.GroupDividesRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), response);
            dealWithProcessor(response);
            logger.v("post all groupdivides");

            // The flag is set before the follow-up request is sent, so later replies take the else
            // branch and the fetch runs only while the flag is unset.
            if (!MTDtManager.getDefault().isFetchFirstEnd()) {
                logger.v("setFetchFirstEnd 1" + MTDtManager.getDefault().isFetchFirstEnd());
                MTDtManager.getDefault().setFetchFirstEnd(true);
                // Starts the next fetch step with a null argument.
                MTCmd.FETCHNOTIMPORTINFO.getProcessor().doRequest(null);
            } else {
                logger.v("setFetchFirstEnd 2" + MTDtManager.getDefault().isFetchFirstEnd());
                logger.v("第一次拉取完成，不需要走下面的流程");
            }
        }catch (Exception e){
            logger.logException(e);
        }
    }

    /**
     * Passes the complete divide list for the current user in a single reset call.
     */
    private void groupDivideToDb(List<GroupDivide> groups) {
        groupDivideDb().reset(getUserId(), groups);
    }
}
