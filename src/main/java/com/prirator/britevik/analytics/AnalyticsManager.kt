/*
 * Buffers events, recorded requests and probe data in three lists guarded by this instance's lock,
 * and drains them on one scheduled worker thread. track, saveActionData and saveProbeData only
 * append. uploadNow swaps each list out under the lock and sends outside it. Events are grouped by
 * userName, with null as its own group, and sent in chunks. With a limit of 50, 120 events of one
 * user make requests of 50, 50 and 20. chunked throws if the limit is not positive.
 */
package com.prirator.britevik.analytics

import com.prirator.britevik.analytics.http.AnalyticsRequestCenter
import com.prirator.britevik.analytics.module.ActionData
import com.prirator.britevik.analytics.module.Event
import com.prirator.britevik.analytics.module.probe.ProbeApmData
import com.prirator.britevik.analytics.runnable.probe.ActionUploadRunnable
import com.prirator.britevik.analytics.runnable.probe.ApmUploadRunnable
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Collects tracked events, recorded requests and APM probe data in memory and uploads them: at
 * upload() and then every AnalyticsUploader.analyticsUploadSpaceTime.
 */
class AnalyticsManager private constructor() {

    /**
     * Filled by track and emptied by uploadNow; every access holds this instance's lock.
     */
    private val events = ArrayList<Event>()
    private val actions = ArrayList<ActionData>()
    private val probes = ArrayList<ProbeApmData>()
    /**
     * One thread runs both the immediate and the periodic uploads, so two uploads never overlap.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Set by the first upload so the periodic task is scheduled only once, however often upload is
     * called.
     */
    private var scheduled = false

    fun trackEvent(name: String?, userName: String?, event: AnalyticsEvent) = track(name, TYPE_EVENT, userName, event)

    fun trackPageEvent(name: String?, userName: String?, event: AnalyticsEvent) = track(name, TYPE_PAGE, userName, event)

    @Synchronized
    fun saveActionData(data: ActionData) {
        actions.add(data)
    }

    @Synchronized
    fun saveProbeData(data: ProbeApmData, createTime: Long) {
        probes.add(data)
    }

    /** Sends what has been collected, and from then on repeats every upload interval. */
    @Synchronized
    fun upload() {
        // Queued ahead of any periodic run, so collected items are sent at once.
        executor.execute { uploadNow() }
        if (!scheduled) {
            scheduled = true
            // Read only at the first upload; a later change of analyticsUploadSpaceTime does not
            // reschedule.
            val interval = AnalyticsUploader.analyticsUploadSpaceTime
            // With a fixed delay, each wait counts from the end of the previous run.
            executor.scheduleWithFixedDelay({ uploadNow() }, interval, interval, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    private fun track(name: String?, type: String, userName: String?, event: AnalyticsEvent) {
        events.add(
            Event(
                name, type, System.currentTimeMillis(), userName,
                event.deviceId, event.companyId, event.operationId, event.extras
            )
        )
    }

    private fun uploadNow() {
        val sendEvents: List<Event>
        val sendActions: ArrayList<ActionData>
        val sendProbes: ArrayList<ProbeApmData>
        synchronized(this) {
            // Copy, then clear inside the lock. Items tracked while the requests below are sent
            // land in the emptied lists and go out in the next round.
            sendEvents = ArrayList(events).also { events.clear() }
            sendActions = ArrayList(actions).also { actions.clear() }
            sendProbes = ArrayList(probes).also { probes.clear() }
        }
        // At most analyticsUploadCountLimit events go in one request.
        sendEvents.groupBy { it.userName }.forEach { (userName, list) ->
            list.chunked(AnalyticsUploader.analyticsUploadCountLimit).forEach { chunk ->
                AnalyticsRequestCenter.reportUserInfo(FMFHttpClientConvertHelper.toJson(chunk), userName, null)
            }
        }
        // The runnables run directly on this worker thread. Empty lists, like an empty event list,
        // send nothing.
        if (sendActions.isNotEmpty()) ActionUploadRunnable(sendActions).run()
        if (sendProbes.isNotEmpty()) ApmUploadRunnable(sendProbes).run()
    }

    companion object {
        private const val TYPE_EVENT = "event"
        private const val TYPE_PAGE = "page"

        /**
         * Eager singleton, built when the companion is first loaded.
         */
        private val INSTANCE = AnalyticsManager()

        @JvmStatic
        fun getInstance(): AnalyticsManager = INSTANCE
    }
}
