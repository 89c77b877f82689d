/*
 * Hooks a debugging overlay into the host app: every function call the analytics SDK reports is
 * passed to AcceptanceViewModel, and three floating windows are built to show the results. A 56 dp
 * top strip shows four counters bound to ViewModel flows. Tapping a counter picks an event type
 * and opens the detail window below the strip, which lists events and shows the chosen one as
 * JSON. A switch window shows or hides both of the other windows. Views reach the ViewModel only
 * through direct calls and flow collectors launched on the main thread, and windows are looked up
 * later by tag, so the tags given to build() and to FloatWindow.get() must match.
 */
package com.dalvidex.fasacceptance

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvidex.fasacceptance.floatwindow.FloatWindow
import com.britevik.suppliers.util.DensityUtil
import com.dalvidex.fasacceptance.jsonviewer.JsonRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

import org.json.JSONObject

/**
 * 接入宿主 Application 的入口：注册 SDK 事件监听，并搭建 FloatWindow
 */
object AppInitializer {
    /**
     * Guards install so a repeat call returns before it registers another SDK listener or builds
     * duplicate windows and collectors. The flag is set before any work, so a call that throws
     * partway is not retried.
     */
    private var installed = false
    /**
     * One adapter shared by the detail list; its data is replaced wholesale by the collector in
     * createContentView.
     */
    private val eventAdapter = TrackEventAdapter(ArrayList())

    /**
     * Synchronized so two threads calling install at the same moment cannot both read installed as
     * false.
     */
    @Synchronized
    fun install(context: Context) {
        if (installed) return
        installed = true
        // The windows below share a 56 dp unit: the counter strip is 56 dp tall, and the detail
        // window is the screen height minus that and offset down by it, so it fills the space
        // under the strip. If dpToPx gives 154 px on a 2340 px screen, the detail window is 2186
        // px tall and starts at y 154.
        val app = context.applicationContext as Application
        // 注册 SDK 函数调用监听，收到后交给 ViewModel 处理
        SensorsDataAPI.sharedInstance().addFunctionListener { functionName, jsonObject ->
            dispatchFunction(functionName, jsonObject)
        }
        // 主浮窗：四个计数标签
        FloatWindow.with(app)
            .setView(createFloatView(app))
            .setSizeRatio(0, 1f)
            .setHeight(dpToPx(app, 56f).toInt())
            .setGravity(Gravity.CENTER_HORIZONTAL)
            .setTouchable(false)
            .setTag("acceptance")
            .build()
        // 详情浮窗：点击main跳出，展现对应事件列表的事件选择和展现
        FloatWindow.with(app)
            .setView(createContentView(app))
            .setSizeRatio(0, 1f)
            .setHeight(DensityUtil.getScreenHeight(app) - dpToPx(app, 56f).toInt())
            .setGravity(Gravity.CENTER_HORIZONTAL)
            .setOffsetY(dpToPx(app, 56f).toInt())
            .setTouchable(false)
            .setTag("acceptanceContent")
            .build()
        // 控制开关：显示或关闭浮窗
        val switchView = Switch(app)
        // Kept out of the SDK's view tracking so toggling the switch is not reported as an event
        // by the SDK.
        SensorsDataAPI.sharedInstance().ignoreView(switchView)
        // Checked is set before the listener is attached, so onSwitchChanged does not run during
        // install.
        switchView.isChecked = true
        switchView.id = R.id.a
        switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
        // X places the 160 px button flush with the right edge: on a 1080 px wide screen it starts
        // at 920.
        FloatWindow.with(app)
            .setView(switchView)
            .setWidth(160)
            .setHeight(160)
            .setX(DensityUtil.getScreenWidth(app) - 160)
            .setEdgeSnap(1, 0.5f)
            .setGravity(Gravity.LEFT)
            .setAnimation(500L, BounceInterpolator())
            .setTouchable(false)
            .setTag("control")
            .build()
    }

    /**
     * Every SDK function call is forwarded unchanged, whatever its name; filtering and counting
     * happen in AcceptanceViewModel.
     */
    private fun dispatchFunction(functionName: String, jsonObject: JSONObject) {
        AcceptanceViewModel.onFunctionCall(functionName, jsonObject)
    }

    // ===== 主浮窗：计数标签 =====
    private fun createFloatView(context: Context): View {
        val container = LayoutInflater.from(context).inflate(R.layout.b, null)
        // Each view in the strip is excluded from the SDK's view tracking, so taps on the overlay
        // are not reported as events by the SDK.
        SensorsDataAPI.sharedInstance().ignoreView(container)
        val viewScreenCount = container.findViewById<TextView>(R.id.q)
        SensorsDataAPI.sharedInstance().ignoreView(viewScreenCount)
        val expoCount = container.findViewById<TextView>(R.id.o)
        SensorsDataAPI.sharedInstance().ignoreView(expoCount)
        val clickCount = container.findViewById<TextView>(R.id.n)
        SensorsDataAPI.sharedInstance().ignoreView(clickCount)
        val otherCount = container.findViewById<TextView>(R.id.p)
        SensorsDataAPI.sharedInstance().ignoreView(otherCount)
        val refresh = container.findViewById<ImageView>(R.id.m)
        SensorsDataAPI.sharedInstance().ignoreView(refresh)
        // 订阅ViewModel数据绑定到浮窗
        GlobalScope.launch(Dispatchers.Main) {
            // Bindings as written: the page view label shows ExpoCountEmitter, the exposure label
            // OtherCountEmitter, the click label ViewScreenCountEmitter and the other label
            // EventListCountEmitter. Each collector runs on Main because it writes to views. None
            // is cancelled, so each lasts as long as the process.
            AcceptanceViewModel.ExpoCountEmitter.collect {
                viewScreenCount.text = "页面浏览  $it"
            }
        }
        // 订阅ViewModel数据绑定到浮窗
        GlobalScope.launch(Dispatchers.Main) {
            AcceptanceViewModel.OtherCountEmitter.collect {
                expoCount.text = "曝光事件  $it"
            }
        }
        // 订阅ViewModel数据绑定到浮窗
        GlobalScope.launch(Dispatchers.Main) {
            AcceptanceViewModel.ViewScreenCountEmitter.collect {
                clickCount.text = "点击事件  $it"
            }
        }
        // 订阅ViewModel数据绑定到浮窗
        GlobalScope.launch(Dispatchers.Main) {
            AcceptanceViewModel.EventListCountEmitter.collect {
                otherCount.text = "其他事件  $it"
            }
        }
        // 手动刷新
        refresh.setOnClickListener { onRefreshClick(it) }
        // 页面浏览事件卡片手势
        val viewScreenDetector = GestureDetectorCompat(
            viewScreenCount.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // GestureDetector also calls onSingleTapUp for the first tap of a double tap. A
                // double tap therefore selects the type and opens the detail window before
                // onDoubleTap clears the count.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AcceptanceViewModel.setEventType(AcceptanceViewModel.EventType.VIEW_SCREEN)
                    // The tag must match the one given to the detail window in install, or get
                    // finds no window.
                    FloatWindow.get("acceptanceContent").show()
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // Clears only this label's count; the refresh icon resets all four at once
                    // through resetCounts.
                    AcceptanceViewModel.clearViewScreenCount()
                    return true
                }
            }
        )
        viewScreenCount.setOnTouchListener(GestureTouchListener(viewScreenDetector))
        // 曝光事件卡片手势
        val expoDetector = GestureDetectorCompat(
            expoCount.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AcceptanceViewModel.setEventType(AcceptanceViewModel.EventType.EXPO)
                    FloatWindow.get("acceptanceContent").show()
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AcceptanceViewModel.clearExpoCount()
                    return true
                }
            }
        )
        expoCount.setOnTouchListener(GestureTouchListener(expoDetector))
        // 点击事件卡片手势
        val clickDetector = GestureDetectorCompat(
            clickCount.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AcceptanceViewModel.setEventType(AcceptanceViewModel.EventType.CLICK)
                    FloatWindow.get("acceptanceContent").show()
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AcceptanceViewModel.clearClickCount()
                    return true
                }
            }
        )
        clickCount.setOnTouchListener(GestureTouchListener(clickDetector))
        // 其他事件卡片手势
        val otherDetector = GestureDetectorCompat(
            otherCount.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AcceptanceViewModel.setEventType(AcceptanceViewModel.EventType.OTHER)
                    FloatWindow.get("acceptanceContent").show()
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AcceptanceViewModel.clearOtherCount()
                    return true
                }
            }
        )
        otherCount.setOnTouchListener(GestureTouchListener(otherDetector))
        // 反显状态
        GlobalScope.launch(Dispatchers.Main) {
            // ClearClickCountEmitter carries the selected EventType. The matching label turns
            // opaque white and the other three translucent white (alpha 0x7A of 0xFF), so exactly
            // one label is highlighted after each emission.
            AcceptanceViewModel.ClearClickCountEmitter.collect {
                when (it) {
                    AcceptanceViewModel.EventType.VIEW_SCREEN -> {
                        viewScreenCount.setTextColor(Color.parseColor("#FFFFFFFF"))
                        expoCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        clickCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        otherCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                    }
                    AcceptanceViewModel.EventType.EXPO -> {
                        viewScreenCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        expoCount.setTextColor(Color.parseColor("#FFFFFFFF"))
                        clickCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        otherCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                    }
                    AcceptanceViewModel.EventType.CLICK -> {
                        viewScreenCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        expoCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        clickCount.setTextColor(Color.parseColor("#FFFFFFFF"))
                        otherCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                    }
                    AcceptanceViewModel.EventType.OTHER -> {
                        viewScreenCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        expoCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        clickCount.setTextColor(Color.parseColor("#7AFFFFFF"))
                        otherCount.setTextColor(Color.parseColor("#FFFFFFFF"))
                    }
                }
            }
        }
        return container
    }

    private fun onRefreshClick(view: View) {
        AcceptanceViewModel.resetCounts()
    }

    // ===== 详情浮窗：事件选择和展现 =====
    private fun createContentView(context: Context): View {
        val container = LayoutInflater.from(context).inflate(R.layout.a, null)
        val title = container.findViewById<View>(R.id.w)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = dpToPx(context, 12f)
        drawable.setColor(Color.parseColor("#3A3E50"))
        title.background = drawable
        SensorsDataAPI.sharedInstance().ignoreView(title)
        val titleImage = container.findViewById<ImageView>(R.id.g)
        // Tapping the title only toggles pause in the ViewModel. The icon and text change when
        // CurrentPauseEmitter emits the new state, not in the click handler.
        title.setOnClickListener { onAcceptanceClick(it) }
        val titleText = container.findViewById<TextView>(R.id.s)
        GlobalScope.launch(Dispatchers.Main) {
            AcceptanceViewModel.CurrentPauseEmitter.collect {
                // When not paused, the title shows 暂停; when paused, it shows 继续. The text names
                // the action a tap will take.
                if (!it) {
                    titleImage.setImageResource(R.drawable.d)
                    titleText.text = "暂停"
                } else {
                    titleImage.setImageResource(R.drawable.e)
                    titleText.text = "继续"
                }
            }
        }
        val list = container.findViewById<RecyclerView>(R.id.i)
        list.setPadding(dpToPx(context, 4f).toInt(), 0, dpToPx(context, 4f).toInt(), 0)
        val name = container.findViewById<TextView>(R.id.k)
        val time = container.findViewById<TextView>(R.id.l)
        val close = container.findViewById<ImageView>(R.id.f)
        SensorsDataAPI.sharedInstance().ignoreView(close)
        close.setOnClickListener { onContentCloseClick(it) }
        val content = container.findViewById<JsonRecyclerView>(R.id.h)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = eventAdapter
        GlobalScope.launch(Dispatchers.Main) {
            // Each emitted collection is copied into a new mutable list before it goes to the
            // adapter, so the adapter never holds the ViewModel's own list.
            AcceptanceViewModel.ClearExpoCountEmitter.collect {
                eventAdapter.updateData(it.toMutableList())
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            AcceptanceViewModel.ClearOtherCountEmitter.collect {
                // A null selection blanks the name, the time and the JSON view. Otherwise the JSON
                // is set and then refresh is called so the view redraws it.
                if (it == null) {
                    name.text = ""
                    time.text = ""
                    content.clear()
                } else {
                    name.text = it.getEventName()
                    time.text = it.getFormattedTime()
                    content.setJson(it.getRawJsonObject())
                    content.refresh()
                }
            }
        }
        // A row tap only emits the event to the ViewModel; the detail fields are filled when
        // ClearOtherCountEmitter delivers it back.
        eventAdapter.onItemClickListener = { position, data ->
            AcceptanceViewModel.emitSelectedEvent(data)
        }
        return container
    }

    private fun onAcceptanceClick(view: View) {
        AcceptanceViewModel.togglePause()
    }

    private fun onContentCloseClick(view: View) {
        // Hides only the detail window; the counter strip stays, and tapping a counter shows the
        // detail window again.
        FloatWindow.get("acceptanceContent").hide()
    }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Both windows follow the switch together, so turning it on also reopens the detail window
        // even if it was closed with its close button.
        if (isChecked) {
            FloatWindow.get("acceptance").show()
            FloatWindow.get("acceptanceContent").show()
        } else {
            FloatWindow.get("acceptance").hide()
            FloatWindow.get("acceptanceContent").hide()
        }
    }
}
