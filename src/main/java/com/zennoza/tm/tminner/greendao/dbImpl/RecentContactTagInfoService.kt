/*
 * Stores the tags attached to each user's recent contacts, one row per userId, recentId and tagId.
 * Each write looks up a stored row with the same three values and copies its id into the incoming
 * object, so insertOrReplace overwrites that row instead of adding another. In the lookups and
 * deletes, a null userId drops the user filter and matches rows of every user. replaceContactTags
 * deletes a contact's tags and writes the new list with rising timestamps. Only the write methods
 * are synchronized, and they lock on the service instance.
 */
package com.zennoza.tm.tminner.greendao.dbImpl

import greendao.gen.DaoSession
import greendao.gen.RecentContactTagInfo
import greendao.gen.RecentContactTagInfoDao

class RecentContactTagInfoService(daoSession: DaoSession) {

    private val dao = daoSession.recentContactTagInfoDao

    @Synchronized
    fun insertOrUpdate(info: RecentContactTagInfo): Long {
        val existing = query(info.userId, info.recentId, info.tagId)
        if (existing != null) {
            // When no stored row exists, the id stays as given and the row is inserted as new.
            info.id = existing.id
        }
        return dao.insertOrReplace(info)
    }

    @Synchronized
    fun insertBatch(list: List<RecentContactTagInfo>) {
        if (list.isEmpty()) return
        // Each item is matched with its own query, then the whole list is written in one
        // transaction.
        list.forEach { item ->
            val existing = query(item.userId, item.recentId, item.tagId)
            if (existing != null) {
                item.id = existing.id
            }
        }
        dao.insertOrReplaceInTx(list)
    }

    fun deleteOne(userId: String?, recentId: String, tagId: String) {
        val existing = query(userId, recentId, tagId) ?: return
        dao.delete(existing)
    }

    fun deleteByContact(userId: String?, recentId: String) {
        val list = queryByContact(userId, recentId)
        if (list.isNotEmpty()) {
            dao.deleteInTx(list)
        }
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

    fun query(userId: String?, recentId: String, tagId: String): RecentContactTagInfo? {
        val builder = dao.queryBuilder()
            .where(RecentContactTagInfoDao.Properties.RecentId.eq(recentId))
            .where(RecentContactTagInfoDao.Properties.TagId.eq(tagId))
        // With a null userId, the first row with this recentId and tagId is returned, whichever
        // user owns it.
        if (userId != null) {
            builder.where(RecentContactTagInfoDao.Properties.UserId.eq(userId))
        }
        val list = builder.list()
        return list.firstOrNull()
    }

    fun queryByContact(userId: String?, recentId: String): List<RecentContactTagInfo> {
        val builder = dao.queryBuilder()
            .where(RecentContactTagInfoDao.Properties.RecentId.eq(recentId))
        if (userId != null) {
            builder.where(RecentContactTagInfoDao.Properties.UserId.eq(userId))
        }
        return builder.list()
    }

    fun queryAllByUser(userId: String): List<RecentContactTagInfo> {
        return dao.queryBuilder()
            .where(RecentContactTagInfoDao.Properties.UserId.eq(userId))
            .list()
    }

    @Synchronized
    fun replaceContactTags(userId: String, recentId: String, tagIds: List<String>) {
        // The contact's existing tags are removed first, so an empty tagIds leaves the contact
        // with no tags.
        deleteByContact(userId, recentId)
        if (tagIds.isEmpty()) return
        val now = System.currentTimeMillis()
        // Blank ids are dropped before indexing, so ["a", " ", "b"] get timestamps now and now +
        // 1000.
        val orderedTagIds = tagIds.filter { it.isNotBlank() }
        // Each following tag gets a timestamp one second later than the previous one
        val infos = orderedTagIds.mapIndexed { index, tagId ->
            RecentContactTagInfo().apply {
                this.userId = userId
                this.recentId = recentId
                this.tagId = tagId
                this.timestamp = now + index * 1000L
            }
        }
        // If every id was blank, there is nothing to write.
        if (infos.isNotEmpty()) {
            dao.insertOrReplaceInTx(infos)
        }
    }
}
