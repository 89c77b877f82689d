/*
 * Keeps a user's pinned conversations, one row per user, target id and recent type.
 * updateAllTopList swaps the whole set for a new list; updateTopList upserts a single pin by its
 * keys.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.TopList;
import greendao.gen.TopListDao;

import java.util.List;

/**
 * The user's pinned conversations, one row per user, target and type.
 */
public class TopListService {
    TopListDao dao = null;

    public TopListService(DaoSession session) {
        dao = session.getTopListDao();
    }

    /**
     * Replaces all of the user's pins with the list.
     */
    public void updateAllTopList(String userId, List<TopList> topLists) {
        // Deletes every pin of the user first; detachAll drops cached entities the bulk delete
        // left behind. An empty list leaves the user with no pins.
        dao.queryBuilder().where(TopListDao.Properties.UserId.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
        for (TopList topList : topLists) {
            // Clearing ids lets each pin be inserted as a new row, and setting userId ties it to
            // this user.
            topList.setId(null);
            topList.setUserId(userId);
        }
        dao.insertInTx(topLists);
    }

    public void updateTopList(String userId, TopList topList) {
        topList.setUserId(userId);
        List<TopList> list = dao.queryBuilder().where(TopListDao.Properties.UserId.eq(userId),
                TopListDao.Properties.TargetId.eq(topList.getTargetId()),
                TopListDao.Properties.RecentType.eq(topList.getRecentType())).limit(1).list();
        // Reusing the found id makes insertOrReplace overwrite the pin with the same target and
        // type.
        topList.setId(list.isEmpty() ? null : list.get(0).getId());
        dao.insertOrReplace(topList);
    }
}
