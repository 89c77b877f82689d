/*
 * Keeps the user's group divide rows: reset swaps the whole set for a new list, delete removes
 * one, and addOrUpdateGroupDivide or addGroupDivide merge a single divide into its stored row.
 * Single-row writes key on user id plus divide id through find. Every bulk delete is followed by
 * detachAll so that the DAO's cached entities match the table.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.IGroupDivideService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.GroupDivide;
import greendao.gen.GroupDivideDao;

import java.util.List;

import commonutil.StringUtils2;

/**
 * The user's group folders ("divides"), one row per user and divide id.
 */
public class GroupDivideService implements IGroupDivideService {
    GroupDivideDao dao = null;

    public GroupDivideService(DaoSession session) {
        dao = session.getGroupDivideDao();
    }

    private GroupDivide find(String userId, String groupDivideId) {
        List<GroupDivide> list = dao.queryBuilder().where(GroupDivideDao.Properties.UserId.eq(userId),
                GroupDivideDao.Properties.GroupDivideId.eq(groupDivideId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<GroupDivide> getAll(String userId) {
        return dao.queryBuilder().where(GroupDivideDao.Properties.UserId.eq(userId)).list();
    }

    /**
     * Replaces all of the user's divides with the given ones.
     */
    @Override
    public void reset(String userId, List<GroupDivide> divides) {
        // The bulk delete bypasses greenDAO's identity scope, so detachAll below drops cached
        // entities that would otherwise still be returned for the deleted rows.
        dao.queryBuilder().where(GroupDivideDao.Properties.UserId.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
        for (GroupDivide divide : divides) {
            // Clearing the id makes each divide insert as a new row even if it came from an
            // earlier load; an empty list leaves the user with no divides.
            divide.setId(null);
            divide.setUserId(userId);
        }
        dao.insertInTx(divides);
    }

    @Override
    public void delete(String userId, String groupDivideId) {
        dao.queryBuilder().where(GroupDivideDao.Properties.UserId.eq(userId),
                GroupDivideDao.Properties.GroupDivideId.eq(groupDivideId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    @Override
    public void addOrUpdateGroupDivide(String userId, GroupDivide divide) {
        divide.setUserId(userId);
        addGroupDivide(divide);
    }

    /**
     * Merges into the row of the same user and divide id, or inserts.
     */
    @Override
    public void addGroupDivide(GroupDivide divide) {
        GroupDivide old = find(divide.getUserId(), divide.getGroupDivideId());
        // When a row exists, the stored entity, which carries the row id, is the one saved after
        // copyFields, so insertOrReplace rewrites that row.
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(divide, old);
            divide = old;
        }
        dao.insertOrReplace(divide);
    }
}
