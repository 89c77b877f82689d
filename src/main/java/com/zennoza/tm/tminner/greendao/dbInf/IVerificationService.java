/*
 * Declares per-user storage of verification records: add-or-update, the full list,
 * getNewVerification, lookups by source user, uuid or server message id, an unread count from a
 * timestamp, and a status update.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.Verification;
import java.util.List;

/**
 * Storage operations of VerificationService.
 */
public interface IVerificationService {

    /**
     * MTCoreData.addOrUpdateVerification forwards here unchanged, and
     * MTCoreData.findAllVerification forwards to getAll.
     */
    void addOrUpdate(String userId, Verification verification);

    List<Verification> getAll(String userId);

    Verification getNewVerification(String userId);

    Verification getVaildVerification(String userId, String srcUserId);

    Verification getVaildVerificationByUuid(String userId, String uuid);

    Verification getVerification(String userId, String srcUserId, String uuid);

    Verification getVerificationBySvrMsgId(String userId, String srcUserId, String svrMsgId);

    int unreadCount(String userId, long timestamp);

    void updateStatus(String userId, String srcUserId, int status);
}
