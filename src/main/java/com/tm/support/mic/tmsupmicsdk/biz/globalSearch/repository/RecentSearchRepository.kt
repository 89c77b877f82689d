/*
 * Keeps a per-user list of recent search keywords, stored through SpHelper as one JSON array
 * string under cacheName. search puts a trimmed keyword first, drops case-insensitive duplicates,
 * caps the list at maxRecords, then saves and returns it. getHistory and clearHistory read and
 * remove the same key. Storage and parsing failures are swallowed, giving an empty list or no
 * write.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository

import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.SpHelper
import org.json.JSONArray

object RecentSearchRepository {
    private const val cacheName = "tm_global_search"
    private const val keyPrefix = "recent_search_"
    const val maxRecords = 20

    /**
     * The key is keyPrefix plus the current user id, so users keep separate lists; a null or
     * failing id lookup leaves an empty suffix, shared by all such cases.
     */
    private fun buildUserKey(): String {
        val userId = try {
            MTCoreData.getDefault()?.userid
        } catch (t: Throwable) {
            null
        }
        return "${keyPrefix}${userId.orEmpty()}"
    }

    fun getHistory(): List<String> {
        val raw = try {
            SpHelper.getString(cacheName, buildUserKey(), null)
        } catch (t: Throwable) {
            null
        }
        if (raw.isNullOrEmpty()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            ArrayList<String>(arr.length()).apply {
                for (i in 0 until arr.length()) {
                    val item = arr.optString(i)
                    // Empty items are skipped, so the result can be shorter than the stored array.
                    if (!item.isNullOrEmpty()) add(item)
                }
            }
        } catch (t: Throwable) {
            emptyList()
        }
    }

    fun search(keyword: String?): List<String> {
        val normalizedKeyword = keyword?.trim().orEmpty()
        // Blank input only reads the history and saves nothing.
        if (normalizedKeyword.isEmpty()) {
            return getHistory()
        }
        val currentRecords = getHistory()
        // The new keyword goes first; older entries equal to it (ignoring case) are dropped
        val mergedRecords = ArrayList<String>(currentRecords.size + 1).apply {
            add(normalizedKeyword)
            currentRecords.forEach { item ->
                if (!item.equals(normalizedKeyword, ignoreCase = true)) {
                    add(item)
                }
            }
        }.let { list ->
            if (list.size > maxRecords) {
                list.subList(0, maxRecords).toList()
            } else {
                list
            }
        }
        saveWords(mergedRecords)
        return mergedRecords
    }

    fun clearHistory() {
        try {
            SpHelper.remove(cacheName, buildUserKey())
        } catch (t: Throwable) {
        }
    }

    private fun saveWords(words: List<String>?) {
        if (words == null) return
        val json = try {
            JSONArray().apply {
                words.forEach { this.put(it) }
            }.toString()
        } catch (t: Throwable) {
            // If building the JSON fails, nothing is written.
            null
        } ?: return
        try {
            SpHelper.putString(cacheName, buildUserKey(), json)
        } catch (t: Throwable) {
        }
    }
}
