/*
 * Exposes no data, since every query and write method returns null or 0. Its only effect is in
 * onCreate, which registers a DevToolsLifecycleCallbacks on the Application. Android creates
 * content providers during app startup before Application.onCreate, so the callbacks are in place
 * for the first activity.
 */
package com.britevik.devtools

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class DevtoolsConfigProvider : ContentProvider() {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun onCreate(): Boolean {
        // Without a context there is no Application to register with, so registration is skipped.
        if (context != null) {
            (context!!.applicationContext as Application).registerActivityLifecycleCallbacks(DevToolsLifecycleCallbacks())
        }
        // Returning true tells the system the provider loaded, whether or not registration
        // happened.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
