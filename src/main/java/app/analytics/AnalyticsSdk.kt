/*
 * Forwards page, click, network, crash, caught-error and custom events to EventCollector or
 * ErrorReporter, using one process-wide configuration held in the companion object. A Builder
 * gathers settings with defaults. Its build() copies them into the companion's private fields,
 * starts EventCollector and marks the SDK initialized. The companion then exposes those settings
 * through getters. The static collect and report methods drop calls whose required arguments are
 * null and fill optional ones with defaults. Any Exception from the forwarded call is logged and
 * swallowed, so analytics failures do not reach the caller.
 */
package app.analytics

import android.app.Application
import app.log.LogLevel2
import app.log.NetMatch
import app.log.NetMessageDirection
import com.prirator.frame.common.util.Logger2
import com.zennoza.frame.fmflog.log.EventCollector
import com.zennoza.frame.fmflog.report.ErrorReporter

class AnalyticsSdk {

    /**
     * Settings live only in the builder until build(); each setter replaces the earlier value and
     * returns the same builder for chaining.
     */
    class Builder(
        private val application: Application
    ) {
        private var collectType: Int = DEFAULT_COLLECT_TYPE
        /**
         * This defaults to true, while the companion's own field starts false. So
         * getLogcatEnabled() reports false until build() runs, and true after a build that never
         * called setLogcatEnabled.
         */
        private var logcatEnabled = true
        /**
         * setNetMatchList replaces this whole list, default entry included, rather than adding to
         * it.
         */
        private var netMatchList = listOf(NetMatch("app.trade-portal.example", listOf()))
        private var pages = setOf<String>()
        private var cacheSize = 4000

        /**
         * 设置需要收集的事件类型
         * @param collectType 需要收集的事件类型
         */
        fun setCollectType(collectType: Int): Builder {
            // The value is stored unchecked as a bit mask built from the companion's type getters
            // with or. For example, typePage or typeCrash gives 0x21, which leaves the 0x10
            // catch-error bit, and so error reporting, off.
            this.collectType = collectType
            return this
        }

        /**
         * 是否输出所有事件日志
         * @param enableLogcat
         */
        fun setLogcatEnabled(enableLogcat: Boolean): Builder {
            this.logcatEnabled = enableLogcat
            return this
        }

        /**
         * 设置需要收集的页面.
         * @param pages 需要收集的页面数组
         */
        fun setPages(vararg pages: String): Builder {
            // Duplicates collapse in toSet(), and a call with no arguments stores an empty set in
            // place of any earlier pages.
            this.pages = pages.toSet()
            return this
        }

        /**
         * 设置事件本地缓存缓存大小
         * @param size 缓存大小
         */
        fun setCacheSize(size: Int): Builder {
            // No range check is made; the value reaches getCacheSize() exactly as given.
            this.cacheSize = size
            return this
        }

        /**
         * 指定额外上报的URL域名
         * @param netMatchList 额外上报的URL域名
         */
        fun setNetMatchList(netMatchList: List<NetMatch>): Builder {
            this.netMatchList = netMatchList
            return this
        }

        /**
         * 构建Logger框架并全局初始化
         */
        fun build() {
            // Every field is written before EventCollector.init(), so anything read through the
            // companion getters during init sees this builder's values. Calling build() again
            // overwrites every field and runs init again.
            AnalyticsSdk.application = application
            AnalyticsSdk.logcatEnabled = logcatEnabled
            AnalyticsSdk.collectType = collectType
            AnalyticsSdk.netMatchList = netMatchList
            AnalyticsSdk.pages = pages
            AnalyticsSdk.cacheSize = cacheSize
            EventCollector.init()
            // The flag is set last, so it is still unset while init runs and is not set at all if
            // init throws.
            setInitialized(true)
        }
    }

    companion object Reporter {

        /**
         * Each type is its own bit so several fit in one Int; these are private, so outside
         * callers use the typeX getters below.
         */
        private const val TYPE_NONE = 0x00
        private const val TYPE_PAGE = 0x01
        private const val TYPE_CLICK = 0x02
        private const val TYPE_NETWORK = 0x04
        private const val TYPE_LIFECYCLE = 0x08
        private const val TYPE_CATCH_ERROR = 0x10
        private const val TYPE_CRASH = 0x20

        /**
         * All six bits together: 0x01 + 0x02 + 0x04 + 0x08 + 0x10 + 0x20 = 0x3F (63).
         */
        private const val DEFAULT_COLLECT_TYPE =
            TYPE_PAGE or TYPE_CLICK or TYPE_CRASH or TYPE_CATCH_ERROR or TYPE_NETWORK or TYPE_LIFECYCLE

        /**
         * The public setInitialized can change this flag without build(); getInitialized() and
         * isInitialized both read it.
         */
        private var initialized = false
        /**
         * This is null until the first build(); until then the other fields keep the defaults
         * shown here.
         */
        private var application: Application? = null
        private var collectType = DEFAULT_COLLECT_TYPE
        private var logcatEnabled = false
        private var netMatchList = listOf(NetMatch("app.trade-portal.example", listOf()))
        private var pages = setOf<String>()
        private var cacheSize = 4000

        /**
         * This only writes the flag; it neither starts nor stops EventCollector.
         */
        fun setInitialized(state: Boolean) {
            initialized = state
        }

        fun getDefaultCollectType(): Int = DEFAULT_COLLECT_TYPE

        fun getApplication(): Application? = application

        fun getLogcatEnabled(): Boolean = logcatEnabled

        fun getCollectType(): Int = collectType

        fun getPages(): Set<String> = pages

        fun getCacheSize(): Int = cacheSize

        fun getNetMatchList(): List<NetMatch> = netMatchList

        /** Longest request or response body text a network event keeps. */
        const val maxBodyLength: Int = 2048

        /** Error reports go out while catch-error collection is on. */
        fun isErrorReportEnabled(): Boolean = (collectType and TYPE_CATCH_ERROR) != 0

        /** Pages whose lifecycle is not logged, besides the built-in ones: none are configured. */
        fun excludedPages(): Set<String> = emptySet()

        fun getInitialized(): Boolean = initialized

        val isInitialized: Boolean
            get() = initialized

        val typeClick: Int
            get() = TYPE_CLICK

        val typeNetwork: Int
            get() = TYPE_NETWORK

        val typeCrash: Int
            get() = TYPE_CRASH

        val typeCatchError: Int
            get() = TYPE_CATCH_ERROR

        val typePage: Int
            get() = TYPE_PAGE

        val typeNone: Int
            get() = TYPE_NONE

        val typeLifecycle: Int
            get() = TYPE_LIFECYCLE

        /**
         * Returns without effect when either argument is null. The collect methods here do not
         * check initialized or collectType themselves.
         */
        @JvmStatic
        fun collectCatchError(error: String?, errorType: String?) {
            if (error == null || errorType == null) return
            try {
                EventCollector.collectCatchErrorEvent(error, errorType)
            } catch (e: Exception) {
                Logger2.error("collectCatchErrorEvent error: ${e.message}")
            }
        }

        @JvmStatic
        fun collectClick(
            pageName: String?,
            viewType: String?,
            viewId: String?,
            extraInfo: String? = "",
            logLevel: LogLevel2? = LogLevel2.INFO
        ) {
            // All three identifiers are required, and a null in any of them drops the click
            // silently. A null extraInfo or logLevel falls back to "" and INFO.
            if (pageName == null || viewType == null || viewId == null) return
            try {
                EventCollector.collectClickEvent(pageName, viewType, viewId, extraInfo ?: "", logLevel ?: LogLevel2.INFO)
            } catch (e: Exception) {
                Logger2.error("collectClickEvent error: ${e.message}")
            }
        }

        /**
         * The threadName default is evaluated on the calling thread when the argument is omitted.
         * An explicit null also falls back to the current thread's name.
         */
        @JvmStatic
        fun collectCrash(
            throwable: Throwable?,
            threadName: String? = Thread.currentThread().name
        ) {
            // A null throwable drops the crash; the catch below takes Exception only, so an Error
            // thrown by the collector still propagates.
            throwable ?: return
            try {
                EventCollector.collectCrashEvent(throwable, threadName ?: Thread.currentThread().name)
            } catch (e: Exception) {
                Logger2.error("collectCrashEvent error: ${e.message}")
            }
        }

        /**
         * With a literal null as the first argument, Kotlin cannot choose between this and the
         * three-string overload, so such a caller must cast.
         */
        @JvmStatic
        fun collectCustom(logLevel: LogLevel2?, tag: String?, content: String?) {
            // Each of the three is required; the first null ends the call.
            logLevel ?: return
            tag ?: return
            content ?: return
            try {
                EventCollector.collectCustomEvent(logLevel, tag, content)
            } catch (e: Exception) {
                Logger2.error("collectCustomEvent error: ${e.message}")
            }
        }

        /** A custom event sent to the server the way an error report is: name, description, extra. */
        @JvmStatic
        fun collectCustom(eventName: String?, describe: String?, extra: String?) = reportError(eventName, describe, extra)

        /** A custom event at INFO level. */
        @JvmStatic
        fun reportCustom(tag: String?, content: String?) = collectCustom(LogLevel2.INFO, tag, content)

        @JvmStatic
        fun collectNetwork(
            url: String?,
            method: String?,
            stage: NetMessageDirection?,
            requestParams: String? = "",
            responseCode: Int? = 0,
            contentType: String? = "",
            responseBody: String? = "",
            errorMsg: String? = "",
            extraInfo: String? = ""
        ) {
            // url, method and stage are required. For the rest, a null becomes "" and a null
            // responseCode becomes 0, the same as omitting them.
            if (url == null || method == null || stage == null) return
            try {
                EventCollector.collectNetworkEvent(
                    url,
                    method,
                    stage,
                    requestParams ?: "",
                    responseCode ?: 0,
                    contentType ?: "",
                    responseBody ?: "",
                    errorMsg ?: "",
                    extraInfo ?: ""
                )
            } catch (e: Exception) {
                Logger2.error("collectNetworkEvent error: ${e.message}")
            }
        }

        @JvmStatic
        fun collectPage(
            pageName: String?,
            lifecycle: String?,
            extraInfo: String? = "",
            logLevel: LogLevel2? = LogLevel2.INFO
        ) {
            // Both pageName and lifecycle are required; a null extraInfo or logLevel falls back to
            // "" and INFO.
            if (pageName == null || lifecycle == null) return
            try {
                EventCollector.collectPageEvent(pageName, lifecycle, extraInfo ?: "", logLevel ?: LogLevel2.INFO)
            } catch (e: Exception) {
                Logger2.error("collectPageEvent error: ${e.message}")
            }
        }

        /**
         * Sends through ErrorReporter rather than EventCollector; the three-string collectCustom
         * overload also arrives here.
         */
        @JvmStatic
        fun reportError(eventName: String?, describe: String?, extra: String? = "") {
            // A null eventName or describe drops the report, while a null extra is sent as "".
            if (eventName == null || describe == null) return
            try {
                ErrorReporter.reportError(eventName, describe, extra ?: "")
            } catch (e: Exception) {
                Logger2.error("reportError error: ${e.message}")
            }
        }
    }
}
