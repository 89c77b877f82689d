/*
 * Redraws each placed widget with the time it was drawn and schedules the next refresh through
 * RefreshWork. A broadcast with ACTION_FORCE first fetches unread counts through RefreshManager
 * and then redraws through onUpdate; all other broadcasts go to the default AppWidgetProvider
 * handling.
 */
package com.britevik.suppliers.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil

/**
 * 桌面小组件：显示最近一次刷新的时间，并安排下一次刷新。
 */
class SupplierInfoAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_FORCE == intent.action) {
            // A forced refresh fetches the counts now and redraws every widget of this provider
            // (none placed: nothing to redraw or schedule).
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The ids are read before the fetch starts, so a widget placed while it runs is not
            // redrawn by this callback.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, SupplierInfoAppWidgetProvider::class.java))
            RefreshManager.collectUnreadNum(true) {
                if (ids.isNotEmpty()) onUpdate(context, appWidgetManager, ids)
            }
            // Returning here keeps the forced broadcast away from the default dispatch.
            return
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.xe)
            views.setTextViewText(R.id.Ru0, context.getString(R.string.bv0, DateUtil.formatDate(System.currentTimeMillis(), "MM-dd HH:mm")))
            appWidgetManager.updateAppWidget(widgetId, views)
        }
        // Scheduled once per update, after the loop, even when appWidgetIds is empty.
        RefreshWork.scheduleRefresh(context)
    }

    companion object {
        const val ACTION_FORCE = "com.britevik.suppliers.appwidget.FORCE"
    }
}
