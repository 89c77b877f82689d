package com.prirator.frame.common.base

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * 初始化 Provider 抽象基类
 * <p>
 * 用于在应用启动时自动初始化组件
 * 通过 ContentProvider 的 onCreate 时机，在 Application.onCreate 之前完成初始化
 * <p>
 * 使用方式:
 *   class MyInitializerProvider : FMFBaseAppInitializerProvider() {
 *       override fun initialize(context: Context?) {
 *           // 初始化指定组件
 *           MyComponent.init(context)
 *       }
 *   }
 * </p>
 * <p>
 * 优点:
 *   - 在 Application.onCreate 之前完成初始化
 *   - 适合初始化必须提前的组件
 *   - 通过 AndroidManifest 注册，零侵入
 * </p>
 */
abstract class FMFBaseAppInitializerProvider : ContentProvider() {

    abstract fun initialize(context: Context?)

    /**
     * Runs when the process attaches this provider, before Application.onCreate, on the main
     * thread. Returning true reports the provider as loaded.
     */
    override fun onCreate(): Boolean {
        initialize(context)
        return true
    }

    /**
     * The data methods are stubs: queries return null and delete or update report zero rows, so
     * this provider exposes no data.
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
