/*
 * Turns page, click, network, crash, caught-error and custom events into formatted text and hands
 * each one to NBSAppAgent's info, warning or error log. Each public collect method first returns
 * when AnalyticsSdk is not initialized. It then records the caller's thread and stack position on
 * the calling thread and launches a coroutine on the shared background scope. That coroutine
 * checks the event's bit in the AnalyticsSdk collect mask, builds the message and passes it to
 * writeLog, which adds a prefix and splits the result into pieces. init installs the lifecycle
 * logger and crash handler for the enabled bits, and destroy removes the lifecycle callback again.
 */
package com.zennoza.frame.fmflog.log

import app.analytics.AnalyticsSdk
import app.crash3.CrashHandler
import app.lifecycle2.ActivityLifecycleLogger
import app.log.CallMethodInfo
import app.log.LogLevel2
import app.log.NetMessageDirection
import com.prirator.frame.common.util.Logger2
import com.networkbench.agent.impl.NBSAppAgent
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Serves as the interface of all six per-event handler classes below, so each can be passed
 * straight to launch as a coroutine context element.
 */
private typealias EventExceptionHandler = CoroutineExceptionHandler

/**
 * Event Collector
 *
 * 事件收集器，收集以下事件：
 * 1. 页面进入和退出事件
 * 2. 控件点击事件
 * 3. 网络请求和响应事件
 * 4. 自定义日志信息
 */
object EventCollector {

    /**
     * Built once, on first use, and then shared by every coroutine, so writeLog reads it only
     * inside a lock on this Lazy object; the Z suffix appends the zone offset such as +0800.
     */
    private val dateFormatLazy = lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault())
    }

    /**
     * Dispatchers.Default can run several collect coroutines in parallel; with SupervisorJob, one
     * coroutine that fails does not cancel the scope, so later events still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var activityCallback: ActivityLifecycleLogger? = null

    /**
     * Only the features whose bit is set in the collect mask at this moment are started; a bit
     * that is switched on later is not picked up here.
     */
    fun init() {
        // 仅初始化被开启的功能
        if (isTypeEnabled(AnalyticsSdk.typePage)) {
            registerLifecycleCallbacks()
        }
        if (isTypeEnabled(AnalyticsSdk.typeLifecycle)) {
            CrashHandler.install()
        }
    }

    /**
     * 收集网络请求和响应事件
     *
     * @param url 请求URL
     * @param method 请求方法（GET/POST等）
     * @param stage 请求阶段：REQUEST/RESPONSE
     * @param requestParams 请求参数
     * @param responseCode 响应码
     * @param contentType 内容类型
     * @param responseBody 响应体
     * @param errorMsg 错误信息
     * @param extraInfo 额外信息
     */
    fun collectNetworkEvent(
        url: String,
        method: String,
        stage: NetMessageDirection,
        requestParams: String = "",
        responseCode: Int = 0,
        contentType: String = "",
        responseBody: String = "",
        errorMsg: String = "",
        extraInfo: String = ""
    ) {
        // This try covers only the synchronous part (createCallInfo and launch); exceptions thrown
        // inside the coroutine go to NetworkEventExceptionHandler instead.
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            // Captured before launch, so the thread name, id and stack frame belong to the caller
            // and not to a Default-dispatcher worker thread.
            val callInfo = createCallInfo()
            scope.launch(NetworkEventExceptionHandler()) {
                // The mask is read when the coroutine runs, not when the method was called, so a
                // change in between decides whether the event is written.
                if (!isTypeEnabled(AnalyticsSdk.typeNetwork)) {
                    Logger2.debug("collectNetworkEvent: not enabled")
                    return@launch
                }

                // A request is always INFO; a response is INFO only for 200 to 299, so 204 gives
                // INFO while 404 or the default code 0 gives WARN.
                val logLevel2 = when (stage) {
                    NetMessageDirection.REQUEST -> LogLevel2.INFO
                    NetMessageDirection.RESPONSE -> {
                        if (responseCode in 200..299) LogLevel2.INFO else LogLevel2.WARN
                    }
                }

                // Gives for example "网络事件: stage=…, url=…, method=GET"; empty requestParams,
                // errorMsg and extraInfo are left out, while contentType is always appended, even
                // when empty.
                val content = buildString {
                    append("网络事件: ")
                    append("stage=${stage.description}, ")
                    append("url=$url, ")
                    append("method=$method")
                    if (requestParams.isNotEmpty()) {
                        append(", requestParams=$requestParams")
                    }
                    when (stage) {
                        NetMessageDirection.REQUEST -> {
                            append(", contentType=$contentType")
                            if (extraInfo.isNotEmpty()) {
                                append(", extraInfo=$extraInfo")
                            }
                        }

                        NetMessageDirection.RESPONSE -> {
                            append(", responseCode=$responseCode")
                            append(", contentType=$contentType")
                            append(", responseBody=$responseBody")
                            if (errorMsg.isNotEmpty()) {
                                append(", errorMsg=$errorMsg")
                            }
                            if (extraInfo.isNotEmpty()) {
                                append(", extraInfo=$extraInfo")
                            }
                        }
                    }
                }
                writeLog(logLevel2, "network-event", content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectNetworkEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 收集页面进入和退出事件
     */
    fun collectPageEvent(
        pageName: String,
        lifecycle: String,
        extraInfo: String = "",
        logLevel: LogLevel2 = LogLevel2.INFO
    ) {
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            val callInfo = createCallInfo()
            scope.launch(PageEventExceptionHandler()) {
                if (!isTypeEnabled(AnalyticsSdk.typePage)) {
                    Logger2.debug("collectPageEvent: not enabled")
                    return@launch
                }

                val content = buildString {
                    append("页面事件: pageName=$pageName, lifecycle=$lifecycle")
                    if (extraInfo.isNotEmpty()) {
                        append(", extraInfo=$extraInfo")
                    }
                }
                // The caller chooses the level here; the page and click events default to INFO.
                writeLog(logLevel, "page-event", content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectPageEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 收集页面控件点击事件
     *
     * @param pageName 页面名称
     * @param viewType 控件类型
     * @param viewId 控件ID
     * @param extraInfo 额外信息
     * @param logLevel 日志级别，默认为 INFO
     */
    fun collectClickEvent(
        pageName: String,
        viewType: String,
        viewId: String,
        extraInfo: String = "",
        logLevel: LogLevel2 = LogLevel2.INFO
    ) {
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            val callInfo = createCallInfo()
            scope.launch(ClickEventExceptionHandler()) {
                if (!isTypeEnabled(AnalyticsSdk.typeClick)) {
                    Logger2.debug("collectClickEvent: not enabled")
                    return@launch
                }

                val content = buildString {
                    append("点击事件: ")
                    append("pageName=$pageName, ")
                    append("viewType=$viewType, ")
                    append("viewId=$viewId, ")
                    if (extraInfo.isNotEmpty()) {
                        append(", extraInfo=$extraInfo")
                    }
                }
                writeLog(logLevel, "click-event", content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectClickEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 收集崩溃事件
     *
     * @param throwable 异常
     * @param threadName 线程名称
     */
    fun collectCrashEvent(
        throwable: Throwable,
        threadName: String = Thread.currentThread().name
    ) {
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            val callInfo = createCallInfo()
            scope.launch(CrashEventExceptionHandler()) {
                if (!isTypeEnabled(AnalyticsSdk.typeLifecycle)) {
                    Logger2.debug("collectCrashEvent: not enabled")
                    return@launch
                }
                // The content ends with a newline after threadName, and a null message prints as
                // "null".
                val content = buildString {
                    append("崩溃事件: ")
                    append("exceptionType=${throwable.javaClass.name}, ")
                    append("message=${throwable.message}, ")
                    append("threadName=$threadName\n")
                }
                // Crash events are always written at ERROR, whatever the throwable is.
                writeLog(LogLevel2.ERROR, "crash-event", content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectCrashEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 收集捕获错误事件
     *
     * @param error 错误描述
     * @param errorType 错误类型
     */
    fun collectCatchErrorEvent(
        error: String,
        errorType: String
    ) {
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            val callInfo = createCallInfo()
            scope.launch(CatchErrorExceptionHandler()) {
                if (!isTypeEnabled(AnalyticsSdk.typeCatchError)) {
                    Logger2.debug("collectCatchErrorEvent: not enabled")
                    return@launch
                }
                val content = "错误事件: error=$error, errorType=$errorType"
                // Caught errors are always written at WARN.
                writeLog(LogLevel2.WARN, "catch-error-event", content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectCatchErrorEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 收集自定义日志事件
     */
    fun collectCustomEvent(
        logLevel: LogLevel2,
        tag: String,
        content: String
    ) {
        try {
            if (!AnalyticsSdk.isInitialized) {
                return
            }
            val callInfo = createCallInfo()
            scope.launch(CustomEventExceptionHandler()) {
                if (!isTypeEnabled(AnalyticsSdk.typeCrash)) {
                    Logger2.debug("collectCustomEvent: not enabled")
                    return@launch
                }
                // The caller's tag and content are passed through unchanged; only the prefix that
                // writeLog adds is new.
                writeLog(logLevel, tag, content, callInfo)
            }
        } catch (e: Exception) {
            Logger2.error("collectCustomEvent error, stack: ${e.stackTraceToString()}")
        }
    }

    /**
     * 写入日志到 NBSAppAgent
     */
    private fun writeLog(
        logLevel: LogLevel2,
        tag: String,
        content: String,
        callInfo: CallMethodInfo
    ) {
        try {
            // 格式化时间
            val time = "[${synchronized(dateFormatLazy) { getDateFormat().format(System.currentTimeMillis()) }}] "
            // 日志级别
            val level = "[${logLevel.description}] "
            // 线程信息
            val thread = "[${callInfo.threadNameAlias}:${callInfo.threadIdAlias}] "
            // 调用类
            val callClass = "[${callInfo.callClassName}] "
            // 调用行数
            val callLine = "[${callInfo.callLine}] "
            // 日志标签
            val tagPart = "[$tag] - "
            // 拼接最终日志
            val result = "$time$level$thread$callClass$callLine$tagPart$content"
            // The full line goes to Logger2 in one call, before splitting, whatever its length.
            Logger2.info("tag: $tag, \ncollect:$result")

            // 按 4000 字符分段写入
            val chunkList = result.chunked(4000)
            chunkList.forEach {
                when (logLevel) {
                    LogLevel2.INFO -> {
                        NBSAppAgent.infoLog(it, tag)
                    }

                    LogLevel2.WARN -> {
                        NBSAppAgent.warningLog(it, tag)
                    }

                    LogLevel2.ERROR -> {
                        NBSAppAgent.errorLog(it, tag)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("collect error: ${e.message}")
        }
    }


    /**
     * 创建调用信息
     */
    private fun createCallInfo(): CallMethodInfo {
        // Runs on the thread that called the collect method, because the collect methods call this
        // before they launch their coroutine.
        val currentThread = Thread.currentThread()
        val stackTrace = Throwable().stackTrace
        // 取第 3 层栈帧作为调用位置
        val callerElement = stackTrace.getOrNull(3)

        val threadName = currentThread.name
        val threadId = currentThread.id.toString()
        // The class "com.zennoza.ui.MainActivity" with the method onCreate gives
        // "zennoza.ui.MainActivity:onCreate".
        val callClassName = callerElement?.let {
            "${simplifyClassName(it.className)}:${it.methodName}"
        } ?: "Unknown"
        // The JVM reports a negative line number when the frame has none, and that value is passed
        // through as text.
        val callLine = (callerElement?.lineNumber ?: 0).toString()

        return CallMethodInfo(
            threadName,
            threadId,
            callClassName,
            callLine
        )
    }

    /**
     * 简化类名
     */
    private fun simplifyClassName(className: String): String {
        // Only the part up to and including the first dot is dropped; for example, "com.zennoza.Foo"
        // becomes "focus.Foo".
        val index = className.indexOf('.')
        // A name without any dot, such as a class in the default package, is returned unchanged;
        // "com.zennoza.Foo" gives "zennoza.Foo".
        return if (index == -1) {
            className
        } else {
            className.substring(index + 1)
        }
    }

    private fun getDateFormat(): SimpleDateFormat {
        return dateFormatLazy.value
    }

    /**
     * 注册页面生命周期回调
     */
    private fun registerLifecycleCallbacks() {
        try {
            val callback = ActivityLifecycleLogger()
            // The callback is stored even when getApplication returns null, in which case nothing
            // was registered.
            AnalyticsSdk.getApplication()?.registerActivityLifecycleCallbacks(callback)
            activityCallback = callback
        } catch (e: Exception) {
            Logger2.error("registerLifecycleCallbacks error: ${e.message}")
        }
    }

    /**
     * 销毁收集器
     */
    fun destroy() {
        try {
            // Only the callback stored by registerLifecycleCallbacks is removed; the crash handler
            // installed by init stays in place.
            activityCallback?.let {
                AnalyticsSdk.getApplication()?.unregisterActivityLifecycleCallbacks(it)
            }
            activityCallback = null
        } catch (e: Exception) {
            Logger2.error("destroy error: ${e.message}")
        }
    }

    /**
     * 检查功能是否开启
     *
     * @param type 功能掩码值
     * @return 是否开启
     */
    private fun isTypeEnabled(type: Int): Boolean {
        // The collect mask is read on every call; with a mask of 5, type 4 gives 4 and counts as
        // enabled, while type 2 gives 0 and counts as disabled.
        return (AnalyticsSdk.getCollectType() and type) != 0
    }

    /**
     * 页面事件专用异常处理器
     */
    private class PageEventExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        /**
         * The exception is logged, not rethrown, so a failed page event reaches neither the scope
         * nor the thread's uncaught-exception handler.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectPageEvent error, stack: ${exception.stackTraceToString()}")
        }
    }

    /**
     * 点击事件专用异常处理器
     */
    private class ClickEventExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectClickEvent error, stack: ${exception.stackTraceToString()}")
        }
    }

    /**
     * 自定义日志专用异常处理器
     */
    private class CustomEventExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectCustomEvent error, stack: ${exception.stackTraceToString()}")
        }
    }

    /**
     * 网络事件专用异常处理器
     */
    private class NetworkEventExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectNetworkEvent error, stack: ${exception.stackTraceToString()}")
        }
    }

    /**
     * 崩溃事件专用异常处理器
     */
    private class CrashEventExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectCrashEvent error, stack: ${exception.stackTraceToString()}")
        }
    }

    /**
     * 捕获错误事件专用异常处理器
     */
    private class CatchErrorExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), EventExceptionHandler {
        /**
         * Same pattern as the other handlers; only the method name in the log text tells which
         * collect method failed.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("collectCatchErrorEvent error, stack: ${exception.stackTraceToString()}")
        }
    }
}
