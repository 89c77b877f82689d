/*
 * Tracks the tag ids attached to recent contacts. The in-memory cache in MTDtManager is updated at
 * once on the caller's thread, while database writes and reads are queued on a private
 * single-thread scope. The cache holds one comma-joined string per recent id, which getTagIds
 * splits back into a list. Database work needs a non-blank current user id; without it only the
 * cache changes. Restoring from the database fills only recent ids the cache lacks, so in-memory
 * updates made before the restore finishes are kept.
 */
package com.zennoza.tm.tminner.sdkstorage

import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.greendao.dbImpl.RecentContactTagInfoService
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import greendao.gen.RecentContactTagInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

object TagStorage {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later writes still run.
     */
    // A single thread runs the launches one at a time, in the order they were started.
    private val ioScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    private fun getContactTagService(): RecentContactTagInfoService? {
        return DBHelper.getDefault()?.recentContactTagInfoService
    }

    /**
     * A blank user id becomes null, so callers can skip user-scoped database work with a single
     * elvis check.
     */
    private fun getCurrentUserId(): String? {
        val userId = MTCoreData.getDefault()?.userid
        return if (userId.isNullOrBlank()) null else userId
    }

    @JvmStatic
    fun onRecentContactSynced(recent: Messages.RecentContactRsp?) {
        if (recent == null) return
        // Only a recent-contact type numbered 0 carries tags here; every other type is ignored.
        if (recent.recentContactType.number != 0) return
        val recentId = recent.recentId
        if (recentId.isNullOrBlank()) return
        // A null tag list counts as empty, which clears this contact's tags in both the cache and
        // the database.
        val tagIds = recent.tagIdsList ?: emptyList()
        MTDtManager.getDefault().updateTagIds(tagIds, recentId)
        persistAsync(recentId, tagIds)
    }

    @JvmStatic
    fun clearTags(recentId: String?) {
        if (recentId.isNullOrBlank()) return
        MTDtManager.getDefault().updateTagIds(emptyList(), recentId)
        // The cache is cleared even when there is no user id; in that case only the database
        // delete is skipped.
        val userId = getCurrentUserId() ?: return
        ioScope.launch {
            try {
                getContactTagService()?.deleteByContact(userId, recentId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun setTagIds(recentId: String?, tagIds: List<String>) {
        if (recentId.isNullOrBlank()) return
        MTDtManager.getDefault().updateTagIds(tagIds, recentId)
        persistAsync(recentId, tagIds)
    }

    @JvmStatic
    fun getTagIds(recentId: String?): List<String> {
        if (recentId.isNullOrBlank()) return emptyList()
        // The split drops blank segments, so a cached "a,,b" gives [a, b], and a missing or blank
        // entry gives an empty list.
        val joined = MTDtManager.getDefault().tagIdsCache[recentId] ?: return emptyList()
        if (joined.isBlank()) return emptyList()
        val out = ArrayList<String>()
        joined.split(",").forEach { seg ->
            if (seg.isNotBlank()) out.add(seg)
        }
        return out
    }

    @JvmStatic
    fun getTagIdsString(recentId: String?): String? {
        if (recentId.isNullOrBlank()) return null
        return MTDtManager.getDefault().tagIdsCache[recentId]
    }

    @JvmStatic
    fun restoreCacheFromDb() {
        val userId = getCurrentUserId() ?: return
        ioScope.launch {
            try {
                val all = getContactTagService()?.queryAllByUser(userId) ?: emptyList()
                // Rows with a null or blank tag id are skipped while grouping; the linked map
                // keeps recent ids in the order they are first seen.
                val byRecent = LinkedHashMap<String, MutableList<RecentContactTagInfo>>()
                all.forEach { row ->
                    val tagId = row.tagId ?: return@forEach
                    if (tagId.isBlank()) return@forEach
                    val recentId = row.recentId
                    byRecent.getOrPut(recentId) { ArrayList() }.add(row)
                }
                val cache = MTDtManager.getDefault().tagIdsCache
                byRecent.forEach { (recentId, rows) ->
                    val sorted = rows.sortedBy { it.timestamp ?: 0L }
                    val joined = sorted.joinToString(",") { it.tagId }
                    // putIfAbsent leaves any entry already written by setTagIds or
                    // onRecentContactSynced in place.
                    cache.putIfAbsent(recentId, joined)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun persistAsync(recentId: String, tagIds: List<String>) {
        val userId = getCurrentUserId() ?: return
        // Blank ids are dropped before the write, so ["a", " ", "b"] is stored as ["a", "b"],
        // while the cache update earlier in the call still received the unfiltered list.
        val safeTagIds = tagIds.filter { it.isNotBlank() }
        ioScope.launch {
            try {
                getContactTagService()?.replaceContactTags(userId, recentId, safeTagIds)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
