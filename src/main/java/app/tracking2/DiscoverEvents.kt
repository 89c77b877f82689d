/*
 * Names discover-feature events and reports errors to the analytics reporter as a single
 * code-and-message string.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object DiscoverEvents {
    const val discoverHotEvents = "discover_hot_events"
    const val discoverLatestNews = "discover_latest_news"
    const val discoverSuccessStory = "discover_success_story"
    const val discoverConference = "discover_conference"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // Null parts print as empty, so both labels always appear in the text.
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
