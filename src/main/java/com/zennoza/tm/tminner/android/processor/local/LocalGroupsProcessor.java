/*
 * Loads the user's group divisions and the groups inside each one from local storage. It builds a
 * new AllGroupDivideModel, stores it in MTCoreData, passes it to the optional external listener
 * and posts it on BizRxBus under code 2001. doRequest only delegates to dealWithProcessor and
 * returns null.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import greendao.gen.Group;
import greendao.gen.GroupDivide;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 */

public class LocalGroupsProcessor extends AbstractProcessor<String,Void>{

    @Override
    public Void doRequest(String req) {
        dealWithProcessor(req);
        return null;
    }


    /**
     * A null result from the division table returns early: nothing is cached and no one is
     * notified. An empty list still publishes an empty model.
     */
    private void dealWithProcessor(String userId) {
        AllGroupDivideModel model = new AllGroupDivideModel();
        List<GroupDivideModel> groupDivideModels =  new ArrayList<>() ;
        List<GroupDivide> groupDivides = groupDivideDb().getAll(userId);
        if(groupDivides == null)
            return;
        for (GroupDivide groupDivide:groupDivides){
            GroupDivideModel groupDivideModel = new GroupDivideModel(groupDivide);
            // Groups are fetched per division id, so each GroupDivideModel holds only that
            // division's groups, in the order the DAO returns them.
            List<Group> groups = groupDb().getAll(userId, groupDivide.getGroupDivideId());
            List<GroupInfoModel> groupInfoModels = new ArrayList<>();
            for(Group group:groups){
                GroupInfoModel groupInfoModel = new GroupInfoModel(group);
                groupInfoModels.add(groupInfoModel);
            }
            groupDivideModel.setGroupsInfo(groupInfoModels);
            groupDivideModels.add(groupDivideModel);
        }
        // Unlike the friend-groups flow, a brand-new model is cached here in place of the previous
        // one.
        model.setDivideModels(groupDivideModels);
        //本地缓存
        MTCoreData.getDefault().setAllGroupDivideModel(model);
        //通知sdk 使用者
        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if(midBizNotice != null){
            //sdk
            midBizNotice.onPostAllGroupDivide(model);
        }
        // Code 2001 lets bus subscribers tell group divisions apart from friend groups, which use
        // 2000.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new DataModel(2001, model)));
    }

}
