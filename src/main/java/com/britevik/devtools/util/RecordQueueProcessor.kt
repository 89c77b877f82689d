/*
 * Feeds WebView config records into WebviewConfigActivity's shared lists at a steady pace on the
 * main thread. enqueue only queues an item. A coroutine loop started at construction takes one
 * item about every 300 ms, stores it through store, and refreshes the display only when the item's
 * type is the selected one. While the queue is empty, the loop releases the touch blocker and
 * checks again every 50 ms. Detaching the RecyclerView cancels the loop and re-attaching starts it
 * again, so queued items wait for the next attach.
 */
package com.britevik.devtools.util

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.base.BaseApplication
import app.common.ToastUtils
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.model.WebConfigType
import com.britevik.devtools.webview.WebviewConfigActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

/**
 * WebView配置记录处理器
 */
class RecordQueueProcessor(
    private val recyclerView: RecyclerView,
    private val adapter: BaseQuickAdapter<WebConfigInfo, BaseViewHolder>
) {

    /**
     * Items wait here until the main-thread loop from start takes them one at a time.
     */
    private val pendingQueue = LinkedList<WebConfigInfo>()
    /**
     * While registered, the touch blocker swallows every touch on the list.
     */
    private val touchBlocker = TouchBlocker() // 触摸拦截
    /**
     * Records whether touchBlocker is registered, so it is added and removed at most once per
     * cycle.
     */
    private var attached = false

    // 主线程协程作用域
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the running loop so that a re-attach can check whether it is still active.
     */
    private var job: Job? = null

    init {
        // The loop starts at once, even if the RecyclerView is not yet attached to a window.
        start()
        // 列表离开窗口时停止处理协程，重新挂载时再启动
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // A null job, a cancelled job and a failed job all count as not active, so each of
                // them leads to a restart.
                if (job?.isActive != true) start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Cancellation takes effect at the next delay; items left in pendingQueue stay
                // queued.
                job?.cancel()
            }
        })
    }

    private fun start() {
        // 启动定时处理协程
        job = scope.launch(ErrorHandler()) {
            while (isActive) {
                if (pendingQueue.isNotEmpty()) {
                    val newItem = pendingQueue.poll() ?: continue

                    // A duplicate URL skips the 300 ms pause, so the next queued item is handled
                    // at once.
                    if (!store(newItem)) {
                        continue
                    }
                    // Items of other types are still stored, but the current view is not refreshed
                    // for them.
                    if (newItem.itemType == WebviewConfigActivity.selectedType.value) {
                        if (newItem.itemType == WebConfigType.JS_BRIDGE.value) {
                            WebviewConfigActivity.filterCallback?.invoke()
                        } else {
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // Drains one stored item per 300 ms; for example, ten queued items take about
                    // 3 seconds.
                    delay(300L)
                    continue
                }
                // 队列为空时移除拦截器
                removeTouchBlocker()
                delay(50L)
            }
        }
    }

    companion object {
        /**
         * Stores the item in WebviewConfigActivity's lists, also while no screen shows them;
         * false when the URL is dropped as a duplicate.
         */
        fun store(newItem: WebConfigInfo): Boolean {
            // URL去重逻辑
            val existingUrlItem = WebviewConfigActivity.urlItems.firstOrNull()
            // A URL counts as a duplicate only when it matches the newest stored URL's content
            // within 2000 ms; for example, with the newest at 1000 ms, a repeat at 2500 ms is
            // dropped and a repeat at 3500 ms is kept.
            val isDuplicateUrl = newItem.itemType == WebConfigType.URL.value &&
                    existingUrlItem?.content == newItem.content &&
                    abs(newItem.time.time - (existingUrlItem?.time?.time ?: 0L)) < 2000L
            if (isDuplicateUrl) {
                return false
            }

            when (newItem.itemType) {
                WebConfigType.JS_BRIDGE.value -> {
                    // Removing the oldest entry before inserting at the head keeps the list at 500
                    // entries at most.
                    if (WebviewConfigActivity.allConfigs.size >= 500) {
                        WebviewConfigActivity.allConfigs.removeAt(WebviewConfigActivity.allConfigs.lastIndex)
                    }
                    WebviewConfigActivity.allConfigs.add(0, newItem)
                }

                WebConfigType.VERSION.value -> {/*版本号不需要处理*/
                }

                WebConfigType.URL.value -> {
                    if (WebviewConfigActivity.urlItems.size >= 500) {
                        WebviewConfigActivity.urlItems.removeAt(WebviewConfigActivity.urlItems.lastIndex)
                    }
                    WebviewConfigActivity.urlItems.add(0, newItem)
                }
            }
            // Types not matched above, including VERSION, are not stored anywhere but still return
            // true.
            return true
        }
    }

    /**
     * 添加拦截器
     */
    private fun addTouchBlocker() {
        if (!attached) {
            // Stops any scroll in progress so the list holds still while touches are blocked.
            recyclerView.stopScroll()
            recyclerView.addOnItemTouchListener(touchBlocker)
            attached = true
        }
    }

    /**
     * 移除拦截器
     */
    private fun removeTouchBlocker() {
        if (attached) {
            recyclerView.removeOnItemTouchListener(touchBlocker)
            attached = false
        }
    }

    /**
     * 添加新项到列表顶部
     */
    private fun insertItemAtTop(item: WebConfigInfo) {
        try {
            recyclerView.stopScroll()
            adapter.addData(0, item)

            // 数据量控制
            if (adapter.data.size > 500) {
                adapter.remove(adapter.data.size - 1)
            }

            adapter.notifyItemInserted(0)

            // 预绘制后滚动到顶部
            recyclerView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself on the first pre-draw, so the list scrolls to
                    // the top once per insert, and post runs that scroll after the current pass.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    recyclerView.post { scrollToTop() }
                    return true
                }
            })
        } catch (e: Exception) {
            Log.e("RecordQueueProcessor", "Add item failed", e)
        }
    }

    private fun scrollToTop() {
        try {
            recyclerView.scrollToPosition(0)
        } catch (e: Exception) {
            Log.w("RecordQueueProcessor", "scroll failed", e)
        }
    }

    /**
     * 添加
     */
    fun enqueue(item: WebConfigInfo) {
        // Only queues the item; when the loop is idle, it picks the item up within about 50 ms.
        pendingQueue.add(item)
    }

    /**
     * 触摸拦截器
     */
    private class TouchBlocker : RecyclerView.OnItemTouchListener {
        /**
         * Returning true claims every touch for this listener, and onTouchEvent then drops it, so
         * neither the list nor its rows react.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = true
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * 错误处理协程上下文
     */
    private class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Shows the exception's message as a short toast; the failed loop stays stopped until
            // the RecyclerView is attached again.
            ToastUtils.showShort(BaseApplication.getAppContext(), exception.message)
        }
    }

}
