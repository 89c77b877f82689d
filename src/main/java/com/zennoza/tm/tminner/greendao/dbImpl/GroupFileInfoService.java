/*
 * Stores group file records keyed by user, group and record id. addOrUpdate stamps the user and
 * group onto the entity and reuses the id of the matching row, so insertOrReplace replaces that
 * row. deleteOne removes a record by the same three keys and then detaches cached entities.
 * updateFileStatus rewrites the status column in one batch.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.GroupFileInfo;
import greendao.gen.GroupFileInfoDao;

import java.util.List;

/**
 * Files shared in groups, one row per user, group and record id.
 */
public class GroupFileInfoService {
    GroupFileInfoDao dao = null;

    public GroupFileInfoService(DaoSession session) {
        dao = session.getGroupFileInfoDao();
    }

    public GroupFileInfo getGroupFileInfo(String userId, String groupId, String recId) {
        List<GroupFileInfo> list = dao.queryBuilder().where(GroupFileInfoDao.Properties.UserId.eq(userId),
                GroupFileInfoDao.Properties.GroupId.eq(groupId), GroupFileInfoDao.Properties.RecId.eq(recId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<GroupFileInfo> getAllFileInfo(String userId, String groupId) {
        return dao.queryBuilder().where(GroupFileInfoDao.Properties.UserId.eq(userId),
                GroupFileInfoDao.Properties.GroupId.eq(groupId)).list();
    }

    public void addOrUpdate(String userId, String groupId, GroupFileInfo fileInfo) {
        fileInfo.setUserId(userId);
        fileInfo.setGroupId(groupId);
        GroupFileInfo old = getGroupFileInfo(userId, groupId, fileInfo.getRecId());
        // With no match the id becomes null and a new row is inserted; with a match such as stored
        // row 12, the entity takes id 12 and overwrites it.
        fileInfo.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(fileInfo);
    }

    public void deleteOne(String userId, String groupId, String recId) {
        dao.queryBuilder().where(GroupFileInfoDao.Properties.UserId.eq(userId),
                GroupFileInfoDao.Properties.GroupId.eq(groupId), GroupFileInfoDao.Properties.RecId.eq(recId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /** Sets the download state of the group file with that record id. */
    public void updateFileStatus(String userId, String recId, String fileStatus) {
        // The filter leaves out the group id, so every row of this user with that record id gets
        // the status, whatever its group; an empty result gives updateInTx nothing to write.
        List<GroupFileInfo> list = dao.queryBuilder().where(GroupFileInfoDao.Properties.UserId.eq(userId),
                GroupFileInfoDao.Properties.RecId.eq(recId)).list();
        for (GroupFileInfo fileInfo : list) {
            fileInfo.setFileStatus(fileStatus);
        }
        dao.updateInTx(list);
    }
}
