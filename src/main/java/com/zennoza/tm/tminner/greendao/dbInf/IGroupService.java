/*
 * Declares storage of the groups a user belongs to, their members and their settings, all keyed by
 * user id and group id. It covers group lookup, listing by divide or all enabled, upsert and
 * status change; member lookup, listing, upsert, user-type change for several members and removal
 * of one or many; and settings lookup and upsert.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import greendao.gen.Group;
import greendao.gen.GroupSetting;
import greendao.gen.GroupUser;
import java.util.List;

/**
 * Storage operations of GroupService.
 */
public interface IGroupService {

    Group get(String userId, String groupId);

    List<Group> getAll(String userId, String groupDivideId);

    List<Group> getEnableAll(String userId);

    void addOrUpdateGroup(Group group);

    void updateGroupStatusOfMine(String userId, String groupId, String status);

    GroupUser getGroupUser(String userId, String groupId, String friendUserId);

    List<GroupUser> getAllGroupUsers(String userId, String groupId);

    void addOrUpdateGroupUser(GroupUser groupUser);

    /**
     * Applies one Messages.UserType to every listed member of the group.
     */
    void updateGroupUserUserType(String userId, String groupId, List<String> friendUserIds, Messages.UserType userType);

    void deleteGroupUser(String userId, String groupId, String friendUserId);

    void deleteGroupUser(String userId, String groupId, List<String> friendUserIds);

    GroupSetting getGroupSetting(String userId, String groupId);

    void addOrUpdateGroupSetting(String userId, GroupSetting groupSetting);
}
