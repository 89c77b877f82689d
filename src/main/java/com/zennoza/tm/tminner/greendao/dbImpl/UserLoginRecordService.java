/*
 * Keeps one login record per user id through UserLoginRecordDao. Add-or-update keys on user id,
 * and records can be looked up by user id or by login name. Both clean and the duplicate check in
 * the name lookup empty the whole table.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.UserLoginRecord;
import greendao.gen.UserLoginRecordDao;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserLoginRecordService {

    private UserLoginRecordDao db = null;

    public UserLoginRecordService(DaoSession session) throws Exception {
        if (session == null) {
            throw new Exception("GroupMessageService can't create by null session");
        }
        db = session.getUserLoginRecordDao();
    }

    public void addOrUpdate(UserLoginRecord user) {
        // Keys on user id only; when a row exists, copyProperties runs and the loaded instance is
        // passed to insertOrReplace.
        UserLoginRecord countUser = getUserLoginRecord(user.getUserId());
        if (countUser != null) {
            AccountConverter.copyProperties(user, countUser);
            user = countUser;
        }
        db.insertOrReplace(user);
    }

    public void clean() {
        db.deleteAll();
    }


    public UserLoginRecord getUserLoginRecord(String userId) {
        // Returns the first row the query yields; no order is set, so with duplicates any of them
        // may come back.
        List<UserLoginRecord> simpleList = db.queryBuilder().where(UserLoginRecordDao.Properties.UserId.eq(userId)).list();
        if (StringUtils2.isNotEmpty(simpleList)) {
            if (simpleList.size() > 0) {
                UserLoginRecord info = simpleList.get(0);
                return info;

            }
        }
        return null;
    }

    public UserLoginRecord getUserLoginRecordByUserName(String userName) {
        try {
            QueryBuilder<UserLoginRecord> mQueryBuilder = db.queryBuilder();

            // The isNotNull conditions exclude rows without a user id; the exact name match
            // already excludes null names.
            mQueryBuilder.where(UserLoginRecordDao.Properties.UserId.isNotNull(), UserLoginRecordDao.Properties.LoginName.isNotNull(),
                    UserLoginRecordDao.Properties.LoginName.eq(userName));
            List<UserLoginRecord> simpleList = mQueryBuilder.list();
            if (StringUtils2.isNotEmpty(simpleList)) {
                if (simpleList.size() > 0) {

                    // more than one record for the same login name: the table is inconsistent, clear it
                    if (simpleList.size() > 1) {
                        // Removes the records of every user, not only those with this name, and
                        // the caller gets null just as for no match; any exception also yields
                        // null.
                        db.deleteAll();
                        return null;

                    } else {
                        UserLoginRecord info = simpleList.get(0);

                        return info;
                    }

                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
