/*
 * Takes pushed full-list snapshots of conversations, friend groups, group divisions and official
 * accounts, and turns each raw model into a view-model through ConversationConverter. Each result
 * goes out on the default BizRxBus inside a MidDataModel, with a different integer code for each
 * of the four kinds. All four posts use MTBIZTYPE.UNKNOWN, so subscribers can only tell payloads
 * apart by that integer code. Only the conversation list is also stored in the shared
 * AllConversationVm; the other three post a freshly built object every time.
 */
package com.talvino.tm_mid_transform_lib.RxBusBiu;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.talvino.tm_mid_transform_lib.viewmodel.group.AllGroupDividesVM;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.AllOfficialInfosVm;

import java.util.List;

import manager.ConversationManagerHolder;

import converter.ConversationConverter;

/**
 * 由中间业务层实现,接收来自外部主动的推送驱动
 */

public class TMidBizNotice implements IMidBizNotice {

    /**
     * Read once when this object is constructed, and every later conversation push writes into
     * this same instance.
     */
    private AllConversationVm allConversationVm = ConversationManagerHolder.getInstance().getAllConversationVm();

    @Override
    public void onPostAllConversions(AllConversationInfoModel model) {
        List<ConversationVm> conversations = ConversationConverter.toConversationVms(model);
        // The list is replaced on the shared view-model before posting, so any holder of this
        // instance sees the new list even without handling the event.
        allConversationVm.setConversations(conversations);

        // The posted payload is the shared instance itself rather than a snapshot, so every
        // conversation event carries the same object.
        MidDataModel midDataModel = new MidDataModel(103, allConversationVm);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, midDataModel));
    }

    @Override
    public void onPostAllFriendDivide(AllFriendGroupsModel model) {
        // Unlike conversations, no state is kept here; each push builds and posts a new
        // view-model.
        AllFriendGroupsVM allFriendGroupsVM = ConversationConverter.toAllFriendGroupsVm(model);
        MidDataModel midDataModel = new MidDataModel(101, allFriendGroupsVM);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, midDataModel));
    }

    @Override
    public void onPostAllGroupDivide(AllGroupDivideModel model) {
        AllGroupDividesVM allGroupDividesVM = ConversationConverter.toAllGroupDividesVm(model);
        MidDataModel midDataModel = new MidDataModel(102, allGroupDividesVM);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, midDataModel));
    }

    @Override
    public void onPostAllOfficialDivide(AllOfficialInfoModel model) {
        // Same pattern as the two methods above, differing only in the converter and the integer
        // code.
        AllOfficialInfosVm allOfficialInfosVm = ConversationConverter.toAllOfficialInfosVm(model);
        MidDataModel midDataModel = new MidDataModel(104, allOfficialInfosVm);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, midDataModel));
    }
}
