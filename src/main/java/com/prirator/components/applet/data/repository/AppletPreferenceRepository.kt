/*
 * Keeps three lists of applet records as JSON strings in preferences through
 * UserPreferencesManager: current applet info, last applet list info and old-version applet info.
 * Each getter maps the stored string to a mutable list, and falls back to an empty list when the
 * string is null or empty, when parsing fails, or when parsing returns null. Each single-item
 * update reads the first snapshot of its list, changes it in memory, serializes it with a Moshi
 * List type and writes the whole string back. Two flags also record whether the assets applet was
 * loaded, and for which app version code.
 */
package com.prirator.components.applet.data.repository

import android.content.Context
import com.prirator.components.applet.data.entity.LocalAppletInfo
import com.prirator.components.applet.data.entity.LocalAppletListInfo
import com.prirator.components.applet.data.entity.LocalOldAppletInfo
import com.prirator.components.applet.data.preference.UserPreferencesManager
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class AppletPreferenceRepository(val context: Context) {

    /**
     * Created on first use, with the context given to the constructor.
     */
    private val userPreferencesManager: UserPreferencesManager by lazy {
        UserPreferencesManager(context)
    }

    /**
     * 清理旧版本小程序信息
     */
    suspend fun cleanOldAppletInfo(appletId: String?, version: String?) {
        // first() suspends until the stored flow emits once, so this works on a one-time snapshot.
        // Only the first entry matching both id and version is removed, and a null id matches only
        // entries whose id is null.
        val mutableList = getLocalOldAppletInfos().first()
        val oldAppletInfo =
            mutableList.firstOrNull { it.appletId == appletId && it.version == version }
        if (oldAppletInfo != null) {
            mutableList.remove(oldAppletInfo)
        }
        // The element type is passed explicitly because the runtime list class does not carry it.
        val target = Types.newParameterizedType(
            List::class.java,
            LocalOldAppletInfo::class.java
        )
        val localAppletInfoStr = FMFHttpClientConvertHelper.toJsonWithMoshiByType(
            target, mutableList
        )
        // The list is written back even when nothing was removed.
        userPreferencesManager.updateOldAppletInfo(localAppletInfoStr)

    }

    /**
     * Removes the first entry with an equal appletId and then rewrites the whole current list.
     */
    suspend fun deleteLocalAppletInfoById(appletId: String?) {
        val mutableList = getLocalAppletInfos().first()
        val localAppletInfo = mutableList.firstOrNull { it.appletId == appletId }
        if (localAppletInfo != null) {
            mutableList.remove(localAppletInfo)
        }
        val target = Types.newParameterizedType(
            List::class.java,
            LocalAppletInfo::class.java
        )
        val localAppletInfoStr = FMFHttpClientConvertHelper.toJsonWithMoshiByType(
            target, mutableList
        )
        userPreferencesManager.updateAppletMap(localAppletInfoStr)
    }

    /**
     * Corrupt or missing data reads as an empty list, so the flow keeps emitting instead of
     * failing.
     */
    fun getLastAppletInfos(): Flow<MutableList<LocalAppletListInfo>> = userPreferencesManager.readLastAppletMap().map {
        if (it.isNullOrEmpty()) {
            ArrayList()
        } else {
            try {
                val target = Types.newParameterizedType(
                    List::class.java,
                    LocalAppletListInfo::class.java
                )
                FMFHttpClientConvertHelper.parseObject(it, target) ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

    /**
     * Emits null when no entry has this id, and emits again each time the stored list changes.
     */
    fun getLocalAppletInfoById(appletId: String?) = getLocalAppletInfos().map {
        it.firstOrNull { appletInfo -> appletInfo.appletId == appletId }
    }

    fun getLocalAppletInfos(): Flow<MutableList<LocalAppletInfo>> = userPreferencesManager.readAppletMap().map {
        if (it.isNullOrEmpty()) {
            ArrayList()
        } else {
            try {
                val target = Types.newParameterizedType(
                    List::class.java,
                    LocalAppletInfo::class.java
                )
                FMFHttpClientConvertHelper.parseObject(it, target) ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

    /**
     * Uses the same empty-list fallbacks as the other two getters.
     */
    fun getLocalOldAppletInfos(): Flow<MutableList<LocalOldAppletInfo>> = userPreferencesManager.readOldAppletInfo().map {
        if (it.isNullOrEmpty()) {
            ArrayList()
        } else {
            try {
                val target = Types.newParameterizedType(
                    List::class.java,
                    LocalOldAppletInfo::class.java
                )
                FMFHttpClientConvertHelper.parseObject(it, target) ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

    // True only if the assets applet was loaded for the current app version
    suspend fun hadLoadAssetsApplet(): Boolean {
        // Both values are read once from their flows.
        val hadLoad = userPreferencesManager.readHasLoadAseetsApplet().first()
        val version = userPreferencesManager.readAssetsAppletVersion().first()
        // For example, if the stored version is 12 and the app version code is now 13, this
        // returns false even when hadLoad is true.
        return hadLoad && version == AppUtils.getVersionCode().toInt()
    }

    suspend fun updateHadLoadAssetsApplet() {
        userPreferencesManager.updateHasLoadAseetsApplet(true)
        // Storing the version code makes hadLoadAssetsApplet true only until the app version code
        // changes.
        userPreferencesManager.updateAssetsAppletVersion(AppUtils.getVersionCode().toInt())
    }

    /**
     * The list is passed to the serializer as given, including when it is null, and replaces the
     * stored string.
     */
    suspend fun updateLastAppletInfos(lastAppletInfos: MutableList<LocalAppletListInfo>?) {
        val target = Types.newParameterizedType(
            List::class.java,
            LocalAppletListInfo::class.java
        )
        val localAppletInfoStr = FMFHttpClientConvertHelper.toJsonWithMoshiByType(
            target, lastAppletInfos
        )
        userPreferencesManager.updateLastAppletMap(localAppletInfoStr)
    }

    /**
     * Works as an upsert: an entry with the same appletId is replaced at its position, otherwise
     * the new one is appended. For example, [A, B] updated with a new B gives [A, new B].
     */
    suspend fun updateLocalAppletInfo(localAppletInfo: LocalAppletInfo) {
        val mutableList = getLocalAppletInfos().first()
        val existingInfo =
            mutableList.firstOrNull { it.appletId == localAppletInfo.appletId }
        if (existingInfo == null) {
            mutableList.add(localAppletInfo)
        } else {
            mutableList.set(mutableList.indexOf(existingInfo), localAppletInfo)
        }
        updateLocalAppletInfos(mutableList)
    }

    /**
     * Replaces the entire stored current list, the same string that deleteLocalAppletInfoById
     * rewrites.
     */
    suspend fun updateLocalAppletInfos(localAppletInfos: MutableList<LocalAppletInfo>?) {
        val target = Types.newParameterizedType(
            List::class.java,
            LocalAppletInfo::class.java
        )
        val localAppletInfoStr = FMFHttpClientConvertHelper.toJsonWithMoshiByType(
            target, localAppletInfos
        )
        userPreferencesManager.updateAppletMap(localAppletInfoStr)
    }

    suspend fun updateLocalOldAppletInfo(localOldAppletInfo: LocalOldAppletInfo) {
        val mutableList = getLocalOldAppletInfos().first()
        // An entry is added only if no saved entry has the same id and version, which keeps each
        // pair listed once.
        val notSaved =
            mutableList.none { it.appletId == localOldAppletInfo.appletId && it.version == localOldAppletInfo.version }
        if (notSaved) {
            mutableList.add(localOldAppletInfo)
        }

        val target = Types.newParameterizedType(
            List::class.java,
            LocalOldAppletInfo::class.java
        )
        val localAppletInfoStr = FMFHttpClientConvertHelper.toJsonWithMoshiByType(
            target, mutableList
        )
        userPreferencesManager.updateOldAppletInfo(localAppletInfoStr)
    }
}
