/*
 * Rebuilds which groups belong to each group divide, and prunes stale group members. onMessage
 * clears the groupInfoMaps field and parses the response. dealwithProcessor then fills that map
 * from divide id to a list of GroupInfoModel built only from group ids. It also schedules member
 * pruning on CmdWorker for each group whose response carries a friend list. updateGroupInfoToModel
 * copies the map into the divide models held by MTCoreData, after which the map is cleared again.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupUser;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

/**
 * 群列表处理器
 */
public class RspGroupsProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    //按分组重新组织下的群信息
    private Map<String, List<GroupInfoModel>> groupInfoMaps = new HashMap<String, List<GroupInfoModel>>();

    /**
     * 添加分组下的群信息
     */
    private void addGroupToMap(String groupDivideId, GroupInfoModel groupInfoModel) {
        // Appends the model to the divide's list, creating and registering the list on first use
        // for that divide id.
        List<GroupInfoModel> lists = groupInfoMaps.get(groupDivideId);
        if (lists == null) {
            lists = new ArrayList<GroupInfoModel>();
            lists.add(groupInfoModel);
            groupInfoMaps.put(groupDivideId, lists);
        } else {
            lists.add(groupInfoModel);
            groupInfoMaps.put(groupDivideId, lists);
        }
    }

    /**
     * 处理群组列表
     */
    private void dealwithProcessor(Messages.GroupsRsp rsp) {
        // A group id that appears more than once is added only under the first divide id seen.
        // Member pruning below still runs for every occurrence that has friends.
        List<String> processedIds = new ArrayList<>();
        for (Messages.GroupRsp groupRsp : rsp.getGroupsList()) {
            String groupId = groupRsp.getGroupId();
            String groupDivideId = groupRsp.getGroupDivideId();
            GroupInfoModel groupInfoModel = new GroupInfoModel(groupId);
            if (!processedIds.contains(groupId)) {
                addGroupToMap(groupDivideId, groupInfoModel);
            }

            // A group with an empty friend list is never pruned, so its stored members are kept as
            // they are.
            if (groupRsp.getFriendsCount() > 0) {
                //删除群中已经不存在的组群成员
                removeNotExistGroupUsers(groupId, groupRsp.getFriendsList());
            }
            processedIds.add(groupId);
        }

        updateGroupInfoToModel();
        groupInfoMaps.clear();
    }

    /**
     * 删除不存在于当前组群中的用户
     */
    private void removeNotExistGroupUsers(final String groupId, final List<Messages
            .FriendStatusRsp> friendRsps) {
        // Loads the stored members of the group for the logged-in user and keeps those whose
        // friend user id is missing from the response. For example, stored members u1, u2, u3 with
        // a response of u1 and u3 delete only u2. The deletion is done in one call, and only when
        // something was found.
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                // 只删除那些不属于此群了的成员
                List<GroupUser> currentGroupUsers = groupDb().getAllGroupUsers(getUserId(), groupId);
                List<String> delete = new ArrayList<String>();
                for (GroupUser groupUser : currentGroupUsers) {
                    boolean isExist = false;
                    final String groupUserFriendUserId = groupUser.getFriendUserId();
                    for (Messages.FriendStatusRsp friendStatusRsp : friendRsps) {
                        if (groupUserFriendUserId.equals(friendStatusRsp.getFriendUserId())) {
                            isExist = true;
                            break;
                        }
                    }
                    // 不存在则保存起来
                    if (!isExist) {
                        logger.info("should remove groupUser:" + groupUserFriendUserId + " from groupId: " + groupId);
                        delete.add(groupUserFriendUserId);
                    }
                }
                if (delete.size() > 0) {
                    groupDb().deleteGroupUser(getUserId(), groupId, delete);
                }
            }
        });
    }

    /**
     * 更新群信息
     */
    private void updateGroupInfoToModel() {
        // Each divide in MTCoreData that has a list in the map gets its groupsInfo replaced
        // wholesale. For example, a response with A and B in d1 and C in d2 yields d1=[A,B] and
        // d2=[C], while a divide d3 absent from the response keeps its old list.
        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
        if (StringUtils2.isNotEmpty(allGroupDivideModel)
                && StringUtils2.isNotEmpty(allGroupDivideModel.getDivideModels())) {
            for (GroupDivideModel groupDivideModel : allGroupDivideModel.getDivideModels()) {
                if (StringUtils2.isNotEmpty(groupInfoMaps)) {
                    List<GroupInfoModel> groupInfoModels = groupInfoMaps.get(groupDivideModel
                            .getGroupDivide().getGroupDivideId());
                    //更新指定分组下的群信息
                    if (StringUtils2.isNotEmpty(groupInfoModels)) {
                        logger.info("update2Model groups size: " + groupInfoModels.size());
                        groupDivideModel.setGroupsInfo(groupInfoModels);
                    }
                }
            }
        }
        if (StringUtils2.isNotEmpty(allGroupDivideModel)) {
            logger.info("success ");
        }
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            // Clearing before parsing means a failed earlier response cannot leave entries in the
            // map for this one.
            groupInfoMaps.clear();
            Messages.GroupsRsp rsp = Messages.GroupsRsp.parseFrom(packet.getBody());
            dealwithProcessor(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
