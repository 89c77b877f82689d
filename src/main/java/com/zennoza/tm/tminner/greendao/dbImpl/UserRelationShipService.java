/*
 * Keeps user relationship rows through UserRelationShipDao, matching the groupId parameters
 * against the UserId column. Add-or-update and the three-field lookup key on that column plus user
 * name and domain. The name-and-domain lookup ignores the group and clears the whole table when it
 * finds more than one match.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.IUserRelationShipService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.UserRelationShip;
import greendao.gen.UserRelationShipDao;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserRelationShipService implements IUserRelationShipService {

    private UserRelationShipDao db = null;

    public UserRelationShipService(DaoSession session) throws Exception {
        if (session == null) {
            throw new Exception("GroupMessageService can't create by null session");
        }
        db = session.getUserRelationShipDao();
    }

    @Override
    public void addOrUpdate(String groupId, UserRelationShip user) {
        // When a row exists for the group, name and domain, copyProperties runs and the loaded
        // instance is passed to insertOrReplace.
        UserRelationShip countUser = getUserRelationShip(groupId, user.getUserName(), user.getDomain());
        if (countUser != null) {
            AccountConverter.copyProperties(user, countUser);
            user = countUser;
        }
        db.insertOrReplace(user);
    }

    @Override
    public void clean() {
        db.deleteAll();
    }

    @Override
    public List<UserRelationShip> getAllUserRelationShip(String groupId) {
        // Returns all rows whose UserId equals groupId, using a query bound to the calling thread.
        return db.queryBuilder().where(UserRelationShipDao.Properties.UserId.eq(groupId)).build().forCurrentThread().list();
    }

    public UserRelationShip getUserRelationShip(String groupId, String userName, String domain) {

        // The conditions are ANDed; with duplicates the first row the query returns is used,
        // because no order is set.
        List<UserRelationShip> simpleList = db.queryBuilder().where(UserRelationShipDao.Properties.UserId.eq(groupId), UserRelationShipDao.Properties.Domain.eq(domain)
                , UserRelationShipDao.Properties.UserName.eq(userName)).list();
        if (StringUtils2.isNotEmpty(simpleList)) {
            if (simpleList.size() > 0) {
                UserRelationShip info = simpleList.get(0);
                return info;

            }
        }
        return null;
    }

    @Override
    public UserRelationShip getUserRelationShipByUserName(String userName, String domain) {
        try {
            QueryBuilder<UserRelationShip> mQueryBuilder = db.queryBuilder();

            mQueryBuilder.where(UserRelationShipDao.Properties.UserId.isNotNull(), UserRelationShipDao.Properties.Domain.isNotNull(),
                    UserRelationShipDao.Properties.Domain.eq(domain), UserRelationShipDao.Properties.UserName.eq(userName));
            // The descending id order has no effect on the result: a single match is returned as
            // it is, and two or more matches clear the table.
            mQueryBuilder.orderDesc(UserRelationShipDao.Properties.Id);
            List<UserRelationShip> simpleList = mQueryBuilder.list();
            if (StringUtils2.isNotEmpty(simpleList)) {
                if (simpleList.size() > 0) {

                    // more than one record for the same user: the table is inconsistent, clear it
                    if (simpleList.size() > 1) {
                        // Deletes every relationship row, not only this user's, and returns null
                        // just as for no match; exceptions also yield null.
                        db.deleteAll();
                        return null;

                    } else {
                        UserRelationShip info = simpleList.get(0);
                        return info;
                    }

                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
