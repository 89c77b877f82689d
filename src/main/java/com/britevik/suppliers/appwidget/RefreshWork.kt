/*
 * Refreshes a home-screen widget through WorkManager. scheduleRefresh either broadcasts a forced
 * update at once or enqueues a one-time job delayed five minutes, and doWork later broadcasts the
 * standard widget update to SupplierInfoAppWidgetProvider. The companion's widgetId is
 * process-wide state that the configure activity sets and both paths read, and the job's input
 * data holds a copy of it.
 */
package com.britevik.suppliers.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.prirator.frame.common.util.Logger2
import java.util.concurrent.TimeUnit

class RefreshWork(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // The companion value starts as INVALID_APPWIDGET_ID again if the process is recreated, so
        // doWork falls back to the id written into the input data when the job was built.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            widgetId = inputData.getInt("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            val intent = Intent(context, SupplierInfoAppWidgetProvider::class.java).apply {
               this.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                val ids: IntArray = intArrayOf(widgetId)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                // Sends this job's UUID with the widget id.
                putExtra("workId", this@RefreshWork.id)
            }

            context.sendBroadcast(intent)
        }
        Logger2.error("RefreshWork", "do work ${this.id} ${widgetId}")
        // Indicate whether the task finished successfully with the Result
        return Result.success()
    }

    companion object {
        const val TAG = "refresh_tag"
        var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID
        var pendingWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
        var requestCount = 0
        fun scheduleRefresh(mContext: Context, refreshNow: Boolean = false) {

            if (refreshNow){
                val intent = Intent(mContext, SupplierInfoAppWidgetProvider::class.java).apply {
                    this.action =  "com.britevik.suppliers.appwidget.FORCE"
                    // The forced broadcast uses the shared widgetId as it is now. It is
                    // INVALID_APPWIDGET_ID until the configure activity has run in this process.
                    val ids: IntArray = intArrayOf(widgetId)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                }

                mContext.sendBroadcast(intent)
                return
            }
            val workRequest : OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(RefreshWork::class.java)
                    .addTag(TAG)
                    .setInputData(Data.Builder().putInt("widgetId", widgetId).build())
                    .setInitialDelay(5, TimeUnit.MINUTES)
                    .build()
            // get() blocks the calling thread until WorkManager answers. If any tagged job is
            // enqueued, blocked or running, the method returns without adding one, so refreshes
            // don't pile up. For example, one ENQUEUED job means return, while an empty list or
            // all SUCCEEDED means enqueue.
            val wi = WorkManager.getInstance(mContext).getWorkInfosByTag(TAG).get()

            if (null != wi) {
                for (work in wi) {
                    if (!work.state.isFinished){//other is running
                        return

                    }
                }
                WorkManager.getInstance(mContext).enqueue(workRequest)
                Logger2.error("RefreshWork", "add work ${workRequest.id}")
            }
        }
    }

}
