/*
 * Declares storage for one-to-one last-message records, mostly queried by user id and friend id:
 * single and list writes, a read-status update by server message id, an unread count, lookups and
 * deletes.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.LastPersonMessage;
import java.util.List;

/**
 * Storage operations of LastPersonMessageService.
 */
public interface ILastPersonMessageService {

    void addOrUpdate(LastPersonMessage message);

    void insertOrReplaceTX(final List<LastPersonMessage> messages);

    void updateMsgReadStatus(String userId, String svrMsgId, int readStatus);

    int getUnreadCountByUserId(String userId, String friendUid, long timestamp);

    LastPersonMessage getLastSecondMessage(String userId, String friendUid);

    void deleteLastMsgHasGoneConverstation(String userId, String friendUid);

    void deleteOtherUserPersonMsg(String userId);

    /**
     * Takes no user id, unlike the other deletes here.
     */
    void deleteLastPersonMsg();
}
