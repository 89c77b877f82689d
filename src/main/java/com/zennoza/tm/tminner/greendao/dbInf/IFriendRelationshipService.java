/*
 * Declares storage of which friend group each friend of a user belongs to: upsert, clear, delete,
 * group lookup, group-to-friends maps, friends of one group, a friend check and moving between
 * groups.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.FriendRelationship;
import java.util.List;
import java.util.Map;

/**
 * Storage operations of FriendRelationshipService.
 */
public interface IFriendRelationshipService {

    FriendRelationship addOrUpdate(FriendRelationship friendRelationship);

    void clear(String user);

    void deleteRelationship(String user, String friendUser);

    String getFriendGroupId(String user, String friendUser);

    Map<String, List<String>> getFriendRelations(String user, List<String> friendGroupIds);

    List<String> getGroupFriendByUserIdAndGroupId(String user, String f2);

    boolean isFriend(String user, String friendUser);

    void moveTo(String user, String f1, String f2);
}
