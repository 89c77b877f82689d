/*
 * Records file details for one-to-one messages, one row per user, file id and server message id.
 * addOrUpdate writes those three keys into the entity, then reuses the stored row's id when one
 * exists.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.PersonalFileInfo;
import greendao.gen.PersonalFileInfoDao;

import java.util.List;

/**
 * Files of one-to-one messages by message: one row per user, file id and server message id.
 */
public class PersonalFileInfoService {
    PersonalFileInfoDao dao = null;

    public PersonalFileInfoService(DaoSession session) {
        dao = session.getPersonalFileInfoDao();
    }

    /**
     * First match on all three keys, or null.
     */
    private PersonalFileInfo find(String userId, String fileId, String svrMsgId) {
        List<PersonalFileInfo> list = dao.queryBuilder().where(PersonalFileInfoDao.Properties.UserId.eq(userId),
                PersonalFileInfoDao.Properties.FileId.eq(fileId), PersonalFileInfoDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isExitPersonFileInfo(String userId, String fileId, String svrMsgId) {
        return find(userId, fileId, svrMsgId) != null;
    }

    /**
     * The key fields are overwritten from the arguments before the lookup, so the stored row
     * always matches the keys it was found by.
     */
    public void addOrUpdate(String userId, String fileId, String svrMsgId, PersonalFileInfo fileInfo) {
        fileInfo.setUserId(userId);
        fileInfo.setFileId(fileId);
        fileInfo.setSvrMsgId(svrMsgId);
        PersonalFileInfo old = find(userId, fileId, svrMsgId);
        // A stored id makes insertOrReplace overwrite that row; null adds a new one.
        fileInfo.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(fileInfo);
    }
}
