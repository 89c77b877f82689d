/*
 * Stores translations of server messages, keyed in the queries by userId, svrMsgId and targetLan.
 * Inserts go straight to insertOrReplace without looking up a stored row, so whether a repeated
 * triple replaces an old row or adds a new one depends on the entity's primary key. Lookups read a
 * list and take the first match, and deletes remove every match.
 */
package com.zennoza.tm.tminner.greendao.dbImpl

import greendao.gen.DaoSession
import greendao.gen.TranslateMsg
import greendao.gen.TranslateMsgDao

class TranslateMsgService(daoSession: DaoSession) {
    private val translateMsgDao: TranslateMsgDao = daoSession.translateMsgDao

    fun insertOrUpdate(translateMsg: TranslateMsg): Long {
        return translateMsgDao.insertOrReplace(translateMsg)
    }

    fun insertBatch(translateMsgList: List<TranslateMsg>) {
        translateMsgDao.insertOrReplaceInTx(translateMsgList)
    }

    fun delete(userId: String, svrMsgId: String, targetLan: String) {
        val translateMsgList = translateMsgDao.queryBuilder()
            .where(
                TranslateMsgDao.Properties.UserId.eq(userId),
                TranslateMsgDao.Properties.SvrMsgId.eq(svrMsgId),
                TranslateMsgDao.Properties.TargetLan.eq(targetLan)
            ).list()
        // Every row with this triple is removed together in one transaction.
        translateMsgDao.deleteInTx(translateMsgList)
    }

    fun deleteAllByMsgId(userId: String, svrMsgId: String) {
        val translations = queryAllTranslations(userId, svrMsgId)
        if (translations.isNotEmpty()) {
            translateMsgDao.deleteInTx(translations)
        }
    }

    fun deleteAll() {
        translateMsgDao.deleteAll()
    }

    fun query(userId: String, svrMsgId: String, targetLan: String): TranslateMsg? {
        val translateMsgList = translateMsgDao.queryBuilder()
            .where(
                TranslateMsgDao.Properties.UserId.eq(userId),
                TranslateMsgDao.Properties.SvrMsgId.eq(svrMsgId),
                TranslateMsgDao.Properties.TargetLan.eq(targetLan)
            ).list()
        // Returns null when no translation into targetLan is stored, and the first listed row when
        // several are.
        return translateMsgList.firstOrNull()
    }

    fun queryAllTranslations(userId: String, svrMsgId: String): List<TranslateMsg> {
        return translateMsgDao.queryBuilder()
            .where(
                TranslateMsgDao.Properties.UserId.eq(userId),
                TranslateMsgDao.Properties.SvrMsgId.eq(svrMsgId)
            ).list()
    }

    fun isExist(userId: String, svrMsgId: String, targetLan: String): Boolean {
        // Counts the matching rows instead of loading them; any count above zero means a
        // translation exists.
        return translateMsgDao.queryBuilder()
            .where(
                TranslateMsgDao.Properties.UserId.eq(userId),
                TranslateMsgDao.Properties.SvrMsgId.eq(svrMsgId),
                TranslateMsgDao.Properties.TargetLan.eq(targetLan)
            ).count() > 0
    }
}
