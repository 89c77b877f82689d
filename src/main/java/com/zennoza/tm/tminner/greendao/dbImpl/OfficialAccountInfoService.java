/*
 * Looks up, lists and saves the official accounts a user follows, keyed by user id and account id,
 * through one DAO taken from the session. addOrUpdateAccount goes through getOfficialAccount
 * first, so a save either merges into the stored row or inserts a new one.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.OfficialAccountInfo;
import greendao.gen.OfficialAccountInfoDao;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * The official accounts the user follows, one row per user and account id.
 */
public class OfficialAccountInfoService {
    OfficialAccountInfoDao dao = null;

    public OfficialAccountInfoService(DaoSession session) {
        dao = session.getOfficialAccountInfoDao();
    }

    /**
     * Returns the first match or null; limit(1) keeps the query to one row even if duplicates
     * exist.
     */
    public OfficialAccountInfo getOfficialAccount(String userId, String officialAccountId) {
        List<OfficialAccountInfo> list = dao.queryBuilder().where(OfficialAccountInfoDao.Properties.UserId.eq(userId),
                OfficialAccountInfoDao.Properties.OfficialAccountId.eq(officialAccountId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns an empty list when the user follows no accounts; the ids come back in the query's
     * unspecified order.
     */
    public List<String> getOfficialAccoutIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (OfficialAccountInfo info : dao.queryBuilder().where(OfficialAccountInfoDao.Properties.UserId.eq(userId)).list()) {
            ids.add(info.getOfficialAccountId());
        }
        return ids;
    }

    /**
     * Merges into the row of the same user and account id, or inserts.
     */
    public void addOrUpdateAccount(OfficialAccountInfo info) {
        // When a row exists, the stored object old is what gets written after
        // AccountConverter.copyFields receives info and old, so the saved entity carries the
        // stored row's id and insertOrReplace overwrites that row instead of adding a second one.
        OfficialAccountInfo old = getOfficialAccount(info.getUserId(), info.getOfficialAccountId());
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(info, old);
            info = old;
        }
        // With no stored row, info is written with whatever id it already carries.
        dao.insertOrReplace(info);
    }
}
