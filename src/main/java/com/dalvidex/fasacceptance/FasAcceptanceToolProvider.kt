/*
 * Uses a content provider only for its creation hook. onCreate reads the analytics-mode flag from
 * AnalyticsModeStore. When that flag is on and a context exists, it registers an
 * ActivityLifecycleTracker on the Application, so the tracker receives the lifecycle events of
 * each activity. The query, insert, update, delete and getType methods all return null or 0, so
 * the provider serves no data.
 */
package com.dalvidex.fasacceptance

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import devtools.analytics.AnalyticsModeStore

class FasAcceptanceToolProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // 仅在开发工具中开启了分析模式时才注册Activity生命周期回调
        val analyticsModeOn = AnalyticsModeStore.isAnalyticsMode(context)
        if(context!=null && analyticsModeOn)
            (context!!.applicationContext as Application).registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

}
