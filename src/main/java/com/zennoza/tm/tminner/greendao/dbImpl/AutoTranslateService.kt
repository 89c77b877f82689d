/*
 * Stores AutoTranslateInfo rows in a greenDAO table. Single rows and batches are written with
 * insertOrReplace, and lookups, existence checks and deletes all filter on the target user id.
 */
package com.zennoza.tm.tminner.greendao.dbImpl

import greendao.gen.AutoTranslateInfo
import greendao.gen.AutoTranslateInfoDao
import greendao.gen.DaoSession

class AutoTranslateService(daoSession: DaoSession) {
    private val autoTranslateInfoDao: AutoTranslateInfoDao = daoSession.autoTranslateInfoDao

    fun insertOrUpdate(autoTranslateInfo: AutoTranslateInfo): Long {
        return autoTranslateInfoDao.insertOrReplace(autoTranslateInfo)
    }

    fun insertBatch(list: List<AutoTranslateInfo>) {
        autoTranslateInfoDao.insertOrReplaceInTx(list)
    }

    fun delete(targetUserId: String) {
        // Looks the row up through query first, so nothing is deleted when no row matches, and the
        // call fails the same way query does when several rows match.
        val autoTranslateInfo = query(targetUserId)
        autoTranslateInfo?.let {
            autoTranslateInfoDao.delete(it)
        }
    }

    fun query(targetUserId: String): AutoTranslateInfo? {
        // unique() returns null when no row matches and throws when more than one row shares this
        // target user id.
        return autoTranslateInfoDao.queryBuilder().where(AutoTranslateInfoDao.Properties.TargetUserId.eq(targetUserId)).unique()
    }

    fun isExist(targetUserId: String): Boolean {
        return autoTranslateInfoDao.queryBuilder().where(AutoTranslateInfoDao.Properties.TargetUserId.eq(targetUserId)).count() > 0
    }

    fun deleteAll() {
        autoTranslateInfoDao.deleteAll()
    }
}
