/*
 * Uses the ContentProvider lifecycle as a startup hook. When the system creates the provider,
 * onCreate asks the subclass whether auto start is on and, if so, has it initialise the push
 * channel. Every data method does nothing and returns null or zero, so the provider serves no
 * content.
 */
package com.prirator.frame.core.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * 在ContentProvider创建时按需初始化推送渠道
 */
abstract class BasePushInitProvider : ContentProvider() {

    /**
     * Receives the provider's context, which may be null, and decides whether onCreate calls
     * initPushChannel.
     */
    abstract fun isAutoEnabled(context: Context?): Boolean

    /**
     * PushInit
     * @param context Context?
     */
    abstract fun initPushChannel(context: Context?)

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        if (isAutoEnabled(context)) {
            initPushChannel(context)
        }
        // Returns true even when initialisation is skipped, so the provider always reports a
        // successful load.
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

}
