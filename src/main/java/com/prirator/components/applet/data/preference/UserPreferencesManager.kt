/*
 * Stores and reads applet bookkeeping values (local and last applet lists, old applet info, an
 * assets applet version and a loaded flag) in a preferences DataStore reached through the context.
 * Each reader returns a flow that emits again whenever the stored preferences change, and each
 * writer suspends until its single-key edit is committed.
 */
package com.prirator.components.applet.data.preference

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserPreferencesManager(val context: Context) {

    /**
     * Emits null while no list has been stored, so callers must handle that case before using the
     * value.
     */
    fun readAppletMap(): Flow<String?> =
        context.dataStore.data.map { it[PreferenceConstants.APPLET_LOCAL_LIST_INFO] }

    /**
     * Falls back to 0 until updateAssetsAppletVersion has stored a version.
     */
    fun readAssetsAppletVersion(): Flow<Int> =
        context.dataStore.data.map { it[PreferenceConstants.LOAD_ASSETS_APPLET_VERSION] ?: 0 }

    /**
     * Falls back to false until updateHasLoadAseetsApplet has stored a value.
     */
    fun readHasLoadAseetsApplet(): Flow<Boolean> =
        context.dataStore.data.map { it[PreferenceConstants.HAS_LOAD_ASSETS_APPLET] ?: false }

    fun readLastAppletMap(): Flow<String?> =
        context.dataStore.data.map { it[PreferenceConstants.APPLET_LAST_LIST_INFO] }

    fun readOldAppletInfo(): Flow<String?> =
        context.dataStore.data.map { it[PreferenceConstants.OLD_APPLET_INFO] }

    suspend fun updateAppletMap(data: String) {
        // edit applies the lambda as one transaction, so readers never see a partial update, and
        // keys not set here keep their stored values.
        context.dataStore.edit {
            it[PreferenceConstants.APPLET_LOCAL_LIST_INFO] = data
        }
    }

    suspend fun updateAssetsAppletVersion(version: Int) {
        context.dataStore.edit {
            it[PreferenceConstants.LOAD_ASSETS_APPLET_VERSION] = version
        }
    }

    suspend fun updateHasLoadAseetsApplet(data: Boolean) {
        context.dataStore.edit {
            it[PreferenceConstants.HAS_LOAD_ASSETS_APPLET] = data
        }
    }

    suspend fun updateLastAppletMap(data: String) {
        context.dataStore.edit {
            it[PreferenceConstants.APPLET_LAST_LIST_INFO] = data
        }
    }

    suspend fun updateOldAppletInfo(data: String) {
        context.dataStore.edit {
            it[PreferenceConstants.OLD_APPLET_INFO] = data
        }
    }
}
