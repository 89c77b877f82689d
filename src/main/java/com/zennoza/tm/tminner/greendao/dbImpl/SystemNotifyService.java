/*
 * Tracks system notifications per user and command, each carrying a processed flag. isProcessed
 * asks whether any processed row matches, and processed switches matching unprocessed rows to
 * processed. add marks a new row as already processed when an earlier match was. The shorter
 * overloads pass null for the filters they lack, and both query methods narrow their filters by
 * the same rules.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.ISystemNotifyService;
import com.zennoza.tm.tminner.utility.TimeUtil;

import greendao.gen.DaoSession;
import greendao.gen.SystemNotify;
import greendao.gen.SystemNotifyDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SystemNotifyService implements ISystemNotifyService {
    private SystemNotifyDao dao;

    public SystemNotifyService(DaoSession session) {
        this.dao = session.getSystemNotifyDao();
    }

    @Override
    public void add(SystemNotify notify) {
        // The check uses user, command and contact only, so relatedId has no effect on the initial
        // flag; add time and update time share one timestamp.
        boolean isPro = isProcessed(notify.getUserId(), notify.getCmd(), notify.getContactType(), notify.getContactId());
        long now = TimeUtil.now();
        notify.setAddTime(now);
        notify.setUpdateTime(now);
        notify.setProcessed(isPro);
        dao.insert(notify);
    }

    @Override
    public boolean isProcessed(String userId, String cmd) {
        return isProcessed(userId, cmd, null, null, null);
    }

    @Override
    public void processed(String userId, String cmd) {
        processed(userId, cmd, null, null);
    }

    @Override
    public boolean isProcessed(String userId, String cmd, Long contactType, String contactId) {
        return isProcessed(userId, cmd, contactType, contactId, null);
    }

    @Override
    public void processed(String userId, String cmd, Long contactType, String contactId) {
        processed(userId, cmd, contactType, contactId, null);
    }

    @Override
    public boolean isProcessed(String userId, String cmd, Long contactType, String contactId, String relatedId) {
        QueryBuilder<SystemNotify> qb = dao.queryBuilder();
        // The extra filters apply only when contactType and contactId are both non-null, and
        // relatedId is added only on top of those. If either contact field is null, only user and
        // command are matched, even when relatedId is given.
        qb.where(SystemNotifyDao.Properties.UserId.eq(userId), SystemNotifyDao.Properties.Cmd.eq(cmd), SystemNotifyDao.Properties.Processed.eq(true));
        //并且给定了会话联系人
        if (contactType != null && contactId != null && relatedId != null) {
            qb.and(SystemNotifyDao.Properties.ContactType.eq(contactType.longValue()), SystemNotifyDao.Properties.ContactId.eq(contactId), SystemNotifyDao.Properties.RelatedId.eq(relatedId));
        }
        //如果有会话类型, 和ztxid，但 没有关联id
        if (contactType != null && contactId != null && relatedId == null) {
            qb.and(SystemNotifyDao.Properties.ContactType.eq(contactType.longValue()), SystemNotifyDao.Properties.ContactId.eq(contactId));
        }
        // Builds a fresh query bound to the calling thread; a single match is enough to return
        // true.
        List<SystemNotify> list = qb.build().forCurrentThread().list();
        return list.size() > 0;
    }

    @Override
    public void processed(SystemNotify notify) {
        // Passes the notify's own relatedId, so the narrowest filter applies when all contact
        // fields are set.
        processed(notify.getUserId(), notify.getCmd(), notify.getContactType(), notify.getContactId(), notify.getRelatedId());
    }

    @Override
    public void processed(String userId, String cmd, Long contactType, String contactId, String relatedId) {
        QueryBuilder<SystemNotify> qb = dao.queryBuilder();
        // Selects only unprocessed rows, so a repeat call leaves rows that are already processed,
        // and their update time, unchanged.
        qb.where(SystemNotifyDao.Properties.UserId.eq(userId), SystemNotifyDao.Properties.Cmd.eq(cmd), SystemNotifyDao.Properties.Processed.eq(false));
        //并且给定了会话联系人
        if (contactType != null && contactId != null && relatedId != null) {
            qb.and(SystemNotifyDao.Properties.ContactType.eq(contactType.longValue()), SystemNotifyDao.Properties.ContactId.eq(contactId), SystemNotifyDao.Properties.RelatedId.eq(relatedId));
        }
        //如果有会话类型, 和ztxid，但 没有关联id
        if (contactType != null && contactId != null && relatedId == null) {
            qb.and(SystemNotifyDao.Properties.ContactType.eq(contactType.longValue()), SystemNotifyDao.Properties.ContactId.eq(contactId));
        }
        // One timestamp is taken before the loop so every row switched by this call gets the same
        // update time; all the updates are written in one transaction.
        long now = TimeUtil.now();
        List<SystemNotify> list = qb.build().forCurrentThread().list();
        for (SystemNotify quoteFilter : list) {
            quoteFilter.setUpdateTime(now);
            quoteFilter.setProcessed(true);
        }
        dao.updateInTx(list);
    }
}
