/*
 * Each method wraps SDK models in view-model objects by passing them to the view-model
 * constructors. No model is changed. The list methods keep the source order.
 */
package converter;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.talvino.tm_mid_transform_lib.viewmodel.group.AllGroupDividesVM;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.AllOfficialInfosVm;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.OfficialInfoVm;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.AllOfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;

import java.util.ArrayList;
import java.util.List;

/** Turns the SDK's data models into the view models of the screens. */
public class ConversationConverter {

    public static ConversationVm toConversationVm(ConversationInfoModel model) {
        // A null model gives null instead of an empty view model.
        return model == null ? null : new ConversationVm(model);
    }

    /** The conversation list, in the SDK's order. */
    public static List<ConversationVm> toConversationVms(AllConversationInfoModel model) {
        List<ConversationVm> vms = new ArrayList<>();
        // The model itself must not be null, because it is dereferenced here.
        List<ConversationInfoModel> list = model.getConversationList();
        // The list's monitor is held while copying, so a writer that synchronizes on the same list
        // waits until the copy is finished.
        synchronized (list) {
            for (ConversationInfoModel item : list) {
                vms.add(new ConversationVm(item));
            }
        }
        return vms;
    }

    public static FriendInfoVM toFriendInfoVM(FriendModel model) {
        return model == null ? null : new FriendInfoVM(model);
    }

    /** Same as toFriendInfoVM. */
    public static FriendInfoVM toFriendInfo(FriendModel model) {
        return toFriendInfoVM(model);
    }

    /** Same as toFriendInfoVM. */
    public static FriendInfoVM convert(FriendModel model) {
        return toFriendInfoVM(model);
    }

    public static AllFriendGroupsVM toAllFriendGroupsVm(AllFriendGroupsModel model) {
        // The friend groups list is handed over as it is. The model must not be null.
        return new AllFriendGroupsVM(model.getFriendGroups());
    }

    public static AllGroupDividesVM toAllGroupDividesVm(AllGroupDivideModel model) {
        // The group-divide list is passed straight through, without copying.
        return new AllGroupDividesVM(model.getDivideModels());
    }

    public static AllOfficialInfosVm toAllOfficialInfosVm(AllOfficialInfoModel model) {
        List<OfficialInfoVm> vms = new ArrayList<>();
        // Each official item is unwrapped to its account info before it is wrapped in a view
        // model.
        for (OfficialInfoModel item : model.getOfficialInfoModels()) {
            vms.add(new OfficialInfoVm(item.getOfficialAccountInfo()));
        }
        return new AllOfficialInfosVm(vms);
    }
}
