/*
 * Stores upload records per user through UploadFileDao. Lookups, existence checks and the progress
 * and status updates key on user id plus temporary file id. The update methods read the row
 * through findUploadFile first and do nothing when it is missing.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.UploadFile;
import greendao.gen.UploadFileDao;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

public class UploadFileService {

    private UploadFileDao db;

    public UploadFileService(DaoSession session) throws Exception {
        if (null == session) {
            throw new Exception("UploadFileService can't creat by invalid session");
        }
        db = session.getUploadFileDao();
    }

    /**
     * Returns without writing when StringUtils2.isEmpty flags cp. Otherwise an existing row is
     * found by user and temp file id, copyProperties runs, and the loaded instance is written.
     */
    public void addOrUpdate(UploadFile cp) {
        if (StringUtils2.isEmpty(cp)) {
            return;
        }

        UploadFile oldFile = findUploadFile(cp.getUserId(), cp.getTempFileId());
        if (oldFile != null) {
            AccountConverter.copyProperties(cp, oldFile);
            cp = oldFile;
        }

        db.insertOrReplace(cp);
    }

    /**
     * 删除UploadFile
     */
    public void delete(String userId, String id) {
        // Matches on FileId, not TempFileId, and runs as one bulk SQL delete; entity instances
        // already held in memory stay attached to the session.
        db.queryBuilder()
                .where(UploadFileDao.Properties.UserId.eq(userId), UploadFileDao.Properties.FileId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据用户Id和临时文件Id查找UploadFile
     */
    public UploadFile findUploadFile(String userId, String id) {
        UploadFile up = null;
        List<UploadFile> ups = db.queryBuilder()
                .where(UploadFileDao.Properties.UserId.eq(userId), UploadFileDao.Properties.TempFileId.eq(id))
                .list();
        // When several rows match, the first one the query returns is used, because no order is
        // set.
        if (ups != null && !ups.isEmpty() && ups.get(0) != null) {
            up = ups.get(0);
        }
        return up;
    }

    /**
     * 获取某个记录是否存在
     */
    public boolean isExist(String userId, String id) {
        QueryBuilder<UploadFile> qb = db.queryBuilder();
        qb.where(UploadFileDao.Properties.UserId.eq(userId), UploadFileDao.Properties.TempFileId.eq(id));
        long check = qb.count();
        return check > 0;
    }

    public List<UploadFile> queryAll(String userId) {
        // Returns only rows whose FileStatus is the string "6".
        return db.queryBuilder()
                .where(
                        UploadFileDao.Properties.UserId.eq(userId),
                        UploadFileDao.Properties.FileStatus.eq("6")
                )
                .list();
    }

    /**
     * 更新file上传进度为0
     */
    public void updateUploadDataVision(String userId, String tempFileId) {
        UploadFile up = findUploadFile(userId, tempFileId);
        if (up == null) {
            return;
        }
        // Resets progress by setting the uploaded size to 0 and the data version to "0", then
        // updates the existing row.
        up.setHasUploadSize((long) 0);
        up.setDataVersion("0");
        db.update(up);
    }

    /**
     * 更新上传文件状态
     */
    public void updateUploadStatus(String userId, String id, String uploadFileStatus) {
        UploadFile up = null;
        up = findUploadFile(userId, id);
        if (up == null) {
            return;
        }
        up.setFileStatus(uploadFileStatus);
        db.update(up);
    }

}
