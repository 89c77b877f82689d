/*
 * Stores and looks up file records keyed by user and file id, with the server message id kept in
 * the index column. addOrUpdate stamps both keys onto the entity and reuses the primary key of the
 * matching row, so insertOrReplace overwrites that row rather than adding a second one. The
 * lookups filter on the same columns, and updateFileStatus loads through the three-key getFileInfo
 * before saving.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.FileInfo;
import greendao.gen.FileInfoDao;

import java.util.List;

/**
 * Files of one-to-one and device messages, one row per user and file id; index holds the server
 * message id.
 */
public class FileInfoService {
    FileInfoDao dao = null;

    public FileInfoService(DaoSession session) {
        dao = session.getFileInfoDao();
    }

    public void addOrUpdate(String userId, String fileId, FileInfo fileInfo) {
        fileInfo.setUserId(userId);
        fileInfo.setFileId(fileId);
        List<FileInfo> list = dao.queryBuilder().where(FileInfoDao.Properties.UserId.eq(userId),
                FileInfoDao.Properties.FileId.eq(fileId)).limit(1).list();
        // A null id lets the database assign a new key, so the first save for a user and file id
        // adds a row and later saves replace it.
        fileInfo.setId(list.isEmpty() ? null : list.get(0).getId());
        dao.insertOrReplace(fileInfo);
    }

    /**
     * Matches only when the user, the file id and the message id in the index all agree; only a
     * count is queried, so no row is loaded.
     */
    public boolean isExitFileInfoWithSvrMsgId(String userId, String fileId, String svrMsgId) {
        return dao.queryBuilder().where(FileInfoDao.Properties.UserId.eq(userId),
                FileInfoDao.Properties.FileId.eq(fileId), FileInfoDao.Properties.Index.eq(svrMsgId)).count() > 0;
    }

    public FileInfo getFileInfo(String userId, String fileId) {
        List<FileInfo> list = dao.queryBuilder().where(FileInfoDao.Properties.UserId.eq(userId),
                FileInfoDao.Properties.FileId.eq(fileId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The file of that message (its server id is stored as the index). */
    public FileInfo getFileInfo(String userId, String fileId, String svrMsgId) {
        List<FileInfo> list = dao.queryBuilder().where(FileInfoDao.Properties.UserId.eq(userId),
                FileInfoDao.Properties.FileId.eq(fileId), FileInfoDao.Properties.Index.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateFileStatus(String userId, String fileId, String svrMsgId, String fileStatus) {
        FileInfo fileInfo = getFileInfo(userId, fileId, svrMsgId);
        // Nothing is written when no row matches, so a status for an unknown file is dropped
        // rather than creating a record.
        if (fileInfo != null) {
            fileInfo.setFileStatus(fileStatus);
            dao.update(fileInfo);
        }
    }
}
