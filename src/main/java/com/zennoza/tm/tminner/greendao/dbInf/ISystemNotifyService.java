/*
 * Declares tracking of which system notifications a user has processed, through isProcessed and
 * processed overloads whose keys widen from command alone to contact type and contact id, then a
 * related id.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.SystemNotify;

/**
 * Storage operations of SystemNotifyService.
 */
public interface ISystemNotifyService {

    void add(SystemNotify notify);

    boolean isProcessed(String userId, String cmd);

    void processed(String userId, String cmd);

    boolean isProcessed(String userId, String cmd, Long contactType, String contactId);

    void processed(String userId, String cmd, Long contactType, String contactId);

    boolean isProcessed(String userId, String cmd, Long contactType, String contactId, String relatedId);

    /**
     * Takes the notify entity itself rather than loose key fields.
     */
    void processed(SystemNotify notify);

    void processed(String userId, String cmd, Long contactType, String contactId, String relatedId);
}
