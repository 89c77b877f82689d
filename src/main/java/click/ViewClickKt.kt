/*
 * Adds debounced click listeners to any View. Each setter stores its delay in a view tag and
 * installs a listener that calls one of four matching private wrappers. Each wrapper runs the
 * action only when isClickAllowed passes, and reports enter, exit and the tracked click around it.
 * The last accepted click time also lives in a view tag, so debounce state belongs to the view and
 * outlasts a replaced listener.
 */
@file:JvmName("ViewClickKt")

package click

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Tag keys for the per-view delay and the last accepted click time; both tags are read back as
 * Long.
 */
const val UNSHAKE_DELAY_TAG_KEY = 111222333
const val LAST_CLICK_TAG_KEY = 111222334


/**
 * @param unShakeDelay 防抖时间
 * @param clickAction 点击事件
 *
 * 扩展View，添加防抖点击事件方法
 */
fun <T : View> T.setOnUnShakeClick(unShakeDelay: Long = 800, clickAction: ((T) -> Unit)) {
    // The delay is stored on the view, not captured in the lambda, so calling any setter again
    // replaces both the delay and the listener.
    unShakeTime = unShakeDelay
    setOnClickListener { v -> invokeOnClick(this, clickAction, v) }
}

fun <T : View> T.setOnUnShakeClickListener(
    clickAction: View.OnClickListener,
    unShakeDelay: Long = 800
) {
    unShakeTime = unShakeDelay
    setOnClickListener { v -> invokeOnClickListener(this, clickAction, v) }
}

/**
 * @param unShakeDelay 防抖时间
 * @param clickAction 点击事件
 *
 * 扩展View，添加默认防抖点击事件
 */
fun <T : View> T.setUnShakeClick(unShakeDelay: Long = 800, clickAction: (T) -> Unit) {
    unShakeTime = unShakeDelay
    setOnClickListener { v -> invokeUnShakeClick(this, clickAction, v) }

}

fun <T : View> T.setUnShakeClickListener(
    clickAction: View.OnClickListener,
    unShakeDelay: Long = 800
) {
    unShakeTime = unShakeDelay
    setOnClickListener { v -> invokeUnShakeClickListener(this, clickAction, v) }
}

/**
 * 空闲时期的点击事件
 *
 * @param view  TargetView
 * @param function clickEvent
 * @param clickedView 被点击的View
 */
@SensorsDataInstrumented
private fun <T : View> invokeUnShakeClick(view: T, function: (T) -> Unit, clickedView: View) {
    NBSActionInstrumentation.onClickEventEnter(view);
    // The enter, exit and tracking calls run even when a click is rejected; only the action is
    // skipped.
    if (view.isClickAllowed()) {
        @Suppress("UNCHECKED_CAST")
        function(clickedView as T)
    }
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
}

/**
 * 空闲时期的点击事件
 *
 * @param view  TargetView
 * @param listener clickEvent
 * @param clickedView 被点击的View
 */
@SensorsDataInstrumented
private fun invokeUnShakeClickListener(view: View, listener: View.OnClickListener, clickedView: View) {
    NBSActionInstrumentation.onClickEventEnter(view);
   if (view.isClickAllowed()) {
        listener.onClick(clickedView)
    }
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
}

/**
 * 空闲时期的点击事件
 *
 * @param view  TargetView
 * @param function clickEvent
 * @param clickedView 被点击的View
 */
@SensorsDataInstrumented
private fun <T : View> invokeOnClick(view: T, function: (T) -> Unit, clickedView: View) {
    NBSActionInstrumentation.onClickEventEnter(view);
   if (view.isClickAllowed()) {
        @Suppress("UNCHECKED_CAST")
        function(clickedView as T)
   }
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
}

/**
 * 空闲时期的点击事件
 *
 * @param view  TargetView
 * @param listener clickEvent
 * @param clickedView 被点击的View
 */
@SensorsDataInstrumented
private fun invokeOnClickListener(view: View, listener: View.OnClickListener, clickedView: View) {
    NBSActionInstrumentation.onClickEventEnter(view);
   if (view.isClickAllowed()) {
        listener.onClick(clickedView)
    }
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
}

/**
 * @return 点击是否允许
 */
private fun <T : View> T.isClickAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Example with an 800 ms delay and the last accepted click at 1000: a click at 1800 is
    // rejected because the test is strict, and one at 1801 is accepted and becomes the new time.
    // Rejected clicks leave lastClickTime unchanged, so the window counts from the last accepted
    // click.
    if (currentTime > lastClickTime + unShakeTime) {
        lastClickTime = currentTime
        return true
    }
    return false
}

/**
 * 上次点击时间
 */
private var <T : View> T.lastClickTime: Long
    get() = if (getTag(LAST_CLICK_TAG_KEY) != null) {
        // Defaults to 0 when unset, so the first click passes once the clock is past the delay; a
        // non-Long tag under this key would fail the cast.
        getTag(LAST_CLICK_TAG_KEY) as Long
    } else 0
    set(value) = setTag(LAST_CLICK_TAG_KEY, value)

/**
 * 防抖时间
 */
private var <T : View> T.unShakeTime: Long
    get() = if (getTag(UNSHAKE_DELAY_TAG_KEY) != null) {
        // With no delay stored this is 0, so any click later than the last accepted one, even by 1
        // ms, passes.
        getTag(UNSHAKE_DELAY_TAG_KEY) as Long
    } else 0

    set(value) = setTag(UNSHAKE_DELAY_TAG_KEY, value)
