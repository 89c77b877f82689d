package com.zennoza.tm.tminner.mtcore;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;

/**
 * Where the SDK hands each refreshed whole data set (conversations, friend groups, group divides,
 * official accounts) to the middle layer.
 */
public interface IMidBizNotice {

    void onPostAllConversions(AllConversationInfoModel model);

    void onPostAllFriendDivide(AllFriendGroupsModel model);

    void onPostAllGroupDivide(AllGroupDivideModel model);

    void onPostAllOfficialDivide(AllOfficialInfoModel model);
}
