/*
 * Declares one preferences DataStore named applet_preferences on Context, and the typed keys under
 * which applet state is kept in it.
 */
package com.prirator.components.applet.data.preference

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** The applet store: one preferences DataStore for the whole app. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "applet_preferences")

/**
 * The keys of the applet store.
 */
object PreferenceConstants {
    // Each key's type fixes what a read returns: these three give Strings, the next an Int, the
    // last a Boolean.
    val APPLET_LOCAL_LIST_INFO = stringPreferencesKey("applet_local_list_info")
    val APPLET_LAST_LIST_INFO = stringPreferencesKey("applet_last_list_info")
    val OLD_APPLET_INFO = stringPreferencesKey("old_applet_info")
    val LOAD_ASSETS_APPLET_VERSION = intPreferencesKey("load_assets_applet_version")
    val HAS_LOAD_ASSETS_APPLET = booleanPreferencesKey("has_load_assets_applet")
}
