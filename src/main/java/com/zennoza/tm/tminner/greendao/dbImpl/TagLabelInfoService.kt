/*
 * Keeps each user's tag labels in a greenDAO table, one row per userId and tagId. Single and batch
 * writes copy the id of a stored row with the same pair into the incoming object, so
 * insertOrReplace overwrites that row. A null userId in query or delete matches the tag id for any
 * user. replaceAllByUser and syncFromServer both delete all of the user's rows before writing the
 * new list.
 */
package com.zennoza.tm.tminner.greendao.dbImpl

import greendao.gen.DaoSession
import greendao.gen.TagLabelInfo
import greendao.gen.TagLabelInfoDao
import com.prirator.frame.common.util.Logger2

class TagLabelInfoService(daoSession: DaoSession) {

    private val dao = daoSession.tagLabelInfoDao
    private val logger = Logger2(TagLabelInfoService::class.java.simpleName)

    @Synchronized
    fun insertOrUpdate(tagInfo: TagLabelInfo): Long {
        val existing = query(tagInfo.userId, tagInfo.tagId)
        if (existing != null) {
            tagInfo.id = existing.id
        }
        return dao.insertOrReplace(tagInfo)
    }

    @Synchronized
    fun insertBatch(list: List<TagLabelInfo>) {
        if (list.isEmpty()) return
        list.forEach { item ->
            val exist = query(item.userId, item.tagId)
            if (exist != null) {
                item.id = exist.id
            }
        }
        dao.insertOrReplaceInTx(list)
    }

    fun delete(userId: String?, tagId: String) {
        val existing = query(userId, tagId) ?: return
        dao.delete(existing)
    }

    fun deleteAllByUser(userId: String) {
        val list = queryAllByUser(userId)
        if (list.isNotEmpty()) {
            dao.deleteInTx(list)
        }
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    fun query(userId: String?, tagId: String): TagLabelInfo? {
        val builder = dao.queryBuilder()
            .where(TagLabelInfoDao.Properties.TagId.eq(tagId))
        if (userId != null) {
            builder.where(TagLabelInfoDao.Properties.UserId.eq(userId))
        }
        val list = builder.list()
        return list.firstOrNull()
    }

    fun queryAllByUser(userId: String): List<TagLabelInfo> {
        return dao.queryBuilder()
            .where(TagLabelInfoDao.Properties.UserId.eq(userId))
            .list()
    }

    @Synchronized
    fun replaceAllByUser(userId: String, list: List<TagLabelInfo>) {
        deleteAllByUser(userId)
        if (list.isEmpty()) return
        // Unlike the other writes, this inserts the list as given: it neither matches existing ids
        // nor stamps timestamps.
        dao.insertOrReplaceInTx(list)
    }

    /**
     * 用传入的全量标签列表替换当前用户的本地标签。
     * 先删除当前用户下全部本地标签，再按传入顺序写入；并为每条设置 timestamp（首条最小、末条最大，间隔 1 秒）。
     */
    @Synchronized
    fun syncFromServer(userId: String, incoming: List<TagLabelInfo>) {
        deleteAllByUser(userId)
        if (incoming.isEmpty()) return
        val now = System.currentTimeMillis()
        incoming.forEachIndexed { index, info ->
            info.timestamp = now - (incoming.size - index) * 1000L
        }
        dao.insertOrReplaceInTx(incoming)
        logger.v("syncFromServer userId=$userId size=${incoming.size}")
    }
}
