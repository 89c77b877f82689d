/*
 * Declares storage of a user's friend groups: upsert returning the group, clear, delete, list, the
 * ids of the blacklist, default and stranger groups, a group's type, and a reset from a list of
 * Messages.FriendGroupRsp.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import greendao.gen.FriendGroup;
import java.util.List;

/**
 * Storage operations of FriendGroupService.
 */
public interface IFriendGroupService {

    FriendGroup addOrUpdate(FriendGroup group);

    void clear(String user);

    void delete(String user, String friendGroupId);

    List<FriendGroup> getAll(String user);

    String getBlackListGroupId(String user);

    String getDefaultGroupId(String user);

    Long getFriendGroupType(String user, String groupId);

    String getStrangeGroupid(String user);

    void reset(final String userId, final List<Messages.FriendGroupRsp> list);
}
