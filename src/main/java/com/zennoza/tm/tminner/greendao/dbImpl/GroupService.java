/*
 * Reads and writes three tables through one DaoSession: groups keyed by user and group id, members
 * keyed by user, group and member id, and per-group settings keyed by user and group id. Each
 * add-or-update method looks up the stored row by its key, passes both entities to
 * AccountConverter.copyFields, and saves the stored entity with insertOrReplace. When no row
 * exists, the argument itself is inserted. Status and user-type updates change only rows already
 * stored, and bulk member deletes detach cached entities afterwards.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.greendao.dbInf.IGroupService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.Group;
import greendao.gen.GroupDao;
import greendao.gen.GroupSetting;
import greendao.gen.GroupSettingDao;
import greendao.gen.GroupUser;
import greendao.gen.GroupUserDao;

import java.util.List;

import commonutil.StringUtils2;

/**
 * The user's groups, their members and the user's per-group settings.
 */
public class GroupService implements IGroupService {
    /**
     * All three DAOs come from the one session passed to the constructor, so they work on the same
     * database.
     */
    GroupDao groupDao = null;
    GroupUserDao groupUserDao = null;
    GroupSettingDao groupSettingDao = null;

    public GroupService(DaoSession session) {
        groupDao = session.getGroupDao();
        groupUserDao = session.getGroupUserDao();
        groupSettingDao = session.getGroupSettingDao();
    }

    @Override
    public Group get(String userId, String groupId) {
        List<Group> list = groupDao.queryBuilder().where(GroupDao.Properties.UserId.eq(userId),
                GroupDao.Properties.GroupId.eq(groupId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The groups filed under this divide.
     */
    @Override
    public List<Group> getAll(String userId, String groupDivideId) {
        return groupDao.queryBuilder().where(GroupDao.Properties.UserId.eq(userId),
                GroupDao.Properties.GroupDivideId.eq(groupDivideId)).list();
    }

    /**
     * The groups the user is still in (my status GROUP_ENABLE).
     */
    @Override
    public List<Group> getEnableAll(String userId) {
        // Compares the stored string with the enum constant's name, so a row counts only if it
        // holds the status as that name, GROUP_ENABLE, and not as its number.
        return groupDao.queryBuilder().where(GroupDao.Properties.UserId.eq(userId),
                GroupDao.Properties.MyGroupStatus.eq(Messages.MyGroupStatus.GROUP_ENABLE.name())).list();
    }

    /**
     * Merges into the row of the same user and group id, or inserts.
     */
    @Override
    public void addOrUpdateGroup(Group group) {
        Group old = get(group.getUserId(), group.getGroupId());
        // When a row exists, the stored entity, which keeps its row id, is the one saved, so
        // insertOrReplace rewrites that row instead of adding a duplicate group.
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(group, old);
            group = old;
        }
        groupDao.insertOrReplace(group);
    }

    @Override
    public void updateGroupStatusOfMine(String userId, String groupId, String status) {
        Group group = get(userId, groupId);
        // An unknown group is skipped, so the status is dropped rather than creating a row.
        if (group != null) {
            group.setMyGroupStatus(status);
            groupDao.update(group);
        }
    }

    @Override
    public GroupUser getGroupUser(String userId, String groupId, String friendUserId) {
        List<GroupUser> list = groupUserDao.queryBuilder().where(GroupUserDao.Properties.UserId.eq(userId),
                GroupUserDao.Properties.GroupId.eq(groupId),
                GroupUserDao.Properties.FriendUserId.eq(friendUserId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<GroupUser> getAllGroupUsers(String userId, String groupId) {
        return groupUserDao.queryBuilder().where(GroupUserDao.Properties.UserId.eq(userId),
                GroupUserDao.Properties.GroupId.eq(groupId)).list();
    }

    /**
     * Merges into the member row of the same user, group and member id, or inserts.
     */
    @Override
    public void addOrUpdateGroupUser(GroupUser groupUser) {
        // A null member is ignored, so the key getters below are never called on null.
        if (groupUser == null) {
            return;
        }
        GroupUser old = getGroupUser(groupUser.getUserId(), groupUser.getGroupId(), groupUser.getFriendUserId());
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(groupUser, old);
            groupUser = old;
        }
        groupUserDao.insertOrReplace(groupUser);
    }

    @Override
    public void updateGroupUserUserType(String userId, String groupId, List<String> friendUserIds, Messages.UserType userType) {
        List<GroupUser> users = groupUserDao.queryBuilder().where(GroupUserDao.Properties.UserId.eq(userId),
                GroupUserDao.Properties.GroupId.eq(groupId),
                GroupUserDao.Properties.FriendUserId.in(friendUserIds)).list();
        for (GroupUser user : users) {
            // The protobuf number of the enum is stored as a long, unlike MyGroupStatus, which is
            // stored by name. Only members that are already stored change, and updateInTx writes
            // them all in one transaction.
            user.setUserType((long) userType.getNumber());
        }
        groupUserDao.updateInTx(users);
    }

    @Override
    public void deleteGroupUser(String userId, String groupId, String friendUserId) {
        groupUserDao.queryBuilder().where(GroupUserDao.Properties.UserId.eq(userId),
                GroupUserDao.Properties.GroupId.eq(groupId),
                GroupUserDao.Properties.FriendUserId.eq(friendUserId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the identity scope, so detachAll keeps cached member entities
        // from outliving their rows; the list overload does the same.
        groupUserDao.detachAll();
    }

    @Override
    public void deleteGroupUser(String userId, String groupId, List<String> friendUserIds) {
        groupUserDao.queryBuilder().where(GroupUserDao.Properties.UserId.eq(userId),
                GroupUserDao.Properties.GroupId.eq(groupId),
                GroupUserDao.Properties.FriendUserId.in(friendUserIds)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        groupUserDao.detachAll();
    }

    @Override
    public GroupSetting getGroupSetting(String userId, String groupId) {
        List<GroupSetting> list = groupSettingDao.queryBuilder().where(GroupSettingDao.Properties.UserId.eq(userId),
                GroupSettingDao.Properties.GroupId.eq(groupId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void addOrUpdateGroupSetting(String userId, GroupSetting groupSetting) {
        // The user id is set before the lookup, so the existing setting of this user and group is
        // found even if the incoming entity arrived without one.
        groupSetting.setUserId(userId);
        GroupSetting old = getGroupSetting(userId, groupSetting.getGroupId());
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(groupSetting, old);
            groupSetting = old;
        }
        groupSettingDao.insertOrReplace(groupSetting);
    }
}
