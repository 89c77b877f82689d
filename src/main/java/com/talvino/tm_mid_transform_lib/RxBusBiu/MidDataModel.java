package com.talvino.tm_mid_transform_lib.RxBusBiu;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/**
 * A whole list handed from the middle layer to the screens: 101 friend groups, 102 group
 * divides, 103 conversations, 104 official accounts. A getter whose type does not fit gives null.
 */
public class MidDataModel implements AbstractModel {

    private final int type;
    private final Object data;

    public MidDataModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public AllConversationVm getAllConversationVm() {
        return data instanceof AllConversationVm ? (AllConversationVm) data : null;
    }

    public AllFriendGroupsVM getAllFriendGroupsVM() {
        return data instanceof AllFriendGroupsVM ? (AllFriendGroupsVM) data : null;
    }
}
