/*
 * Declares storage for group last-message records, mostly queried by user id and group id: a
 * single add-or-update, a list write, an unread count from a timestamp, a second-last lookup, and
 * deletes.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.LastGroupMessage;
import java.util.List;

/**
 * Storage operations of LastGroupMessageService.
 */
public interface ILastGroupMessageService {

    void addOrUpdate(LastGroupMessage message);

    void insertOrReplaceTx(final List<LastGroupMessage> messages);

    int getUnReadMsgCountByGroupId(String userId, String groupId, long timestamp);

    LastGroupMessage getLastSecondGroupMessage(String userId, String groupId);

    void deleteLastMsgHasGoneConverstation(String userId, String groupId);

    void deleteOtherUserGroupMsg(String userId);
}
