/*
 * Builds two floating windows on the application context. One, tagged "abConfig", is a panel
 * listing local AB test configs. The other, tagged "control_ab", is a 50dp button at the right
 * screen edge that toggles the panel and whose close control turns the feature off. show does this
 * once per process behind a synchronized flag. The panel reloads its list whenever DevToolsManager
 * fires an AB update callback with a JSON string. The enabled state is stored in shared
 * preferences under "enable_abconfig".
 */
package com.britevik.devtools.abconfig

import android.app.Application
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.fasacceptance.floatwindow.FloatWindow
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.dp2Px
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.britevik.devtools.model.ABTestConfig
import com.britevik.devtools.util.SharedPrefsUtil
import com.squareup.moshi.Types

object AbConfigWindow {

    /**
     * This flag is set by the first call that has a non-null context and is never reset. After the
     * close button is used, later calls to show do nothing.
     */
    private var initialized = false

    @Synchronized
    fun show(context: Context?) {
        if (initialized || null == context) return
        initialized = true
        // The application context keeps both windows independent of any single activity.
        val application = context.applicationContext as Application
        val flp = FloatWindow.with(application)
                .setView(createPanel(application))
                .setPosition(0, 1f)
                .setWidth(dp2Px(500f))
                .setDisplayMode(1)
                .setDraggable(false)
                .setTag("abConfig")
        flp.build()
        // The panel is built and then hidden at once, so at startup only the control button is
        // seen.
        FloatWindow.getWindow("abConfig").hide()
        val floatView = LayoutInflater.from(application).inflate(R.layout.layout_ab_float, null)
        val checkBox = floatView.findViewById<View>(R.id.btn_close)
        floatView.setOnClickListener {
            // Windows are found by tag, so these strings must match the tags given when the
            // windows were built.
            if (FloatWindow.getWindow("abConfig").isShowing) {
                FloatWindow.getWindow("abConfig").hide()
            } else {
                FloatWindow.getWindow("abConfig").show()
                // keep the control button below the opened panel
                if (FloatWindow.getWindow("control_ab")
                        .yPosition < FloatWindow.getWindow("abConfig").yPosition + dp2Px(500f)
                ) {
                    // If the panel sits at y 100 and 500dp equals 1500px, a button at y 300 moves
                    // to 1600. The same button at y 2000 stays where it is.
                    FloatWindow.getWindow("control_ab")
                        .yPosition = FloatWindow.getWindow("abConfig").yPosition + dp2Px(500f)
                }
            }

        }
        // Closing hides both windows, saves the disabled state and turns off local AB data.
        checkBox.setOnClickListener {
            FloatWindow.getWindow("abConfig").hide()
            FloatWindow.getWindow("control_ab").hide()
            saveEnabled(context, false)
            disableAbTest()
        }
        floatView.z = 100f
        FloatWindow.with(application)
                .setView(floatView)
                .setHeight(dp2Px(50f))
                .setWidth(dp2Px(50f))
                .setX(DensityUtil.getScreenWidth(application) - dp2Px(50f))
                .setScale(1, 0.6f)
                .setDisplayMode(3)
                .setAnimator(500L, BounceInterpolator())
                .setDraggable(false)
                .setTag("control_ab")
                .build()
    }

    private fun createPanel(context: Context): View {
        val panel = LayoutInflater.from(context).inflate(R.layout.layout_ab_config_panel, null)
        val listView: RecyclerView = panel.findViewById(R.id.rv_ab_config)
        val title = panel.findViewById<View>(R.id.tv_ab_local)
        val collapse = panel.findViewById<View>(R.id.btn_collapse)
        val expand = panel.findViewById<View>(R.id.btn_expand)
        // A null result becomes an empty list, which makes the adapter show its empty view.
        val applets = DevToolsManager.getLocalAbTestConfigs()
        val data = applets ?: emptyList()
        val adapter = AbConfigAdapter(data, title)
        adapter.emptyView = LayoutInflater.from(context).inflate(R.layout.layout_ab_config_empty, null)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter

        // The callback's argument is parsed as List<ABTestConfig>. If the parse result is not a
        // list, the as? cast hands null to setNewData. Every update also resets the buttons to the
        // collapsed-button-visible state.
        DevToolsManager.addAbUpdateCallback {
            collapse.visibility = View.VISIBLE
            expand.visibility = View.INVISIBLE
            title.visibility = if (DevToolsManager.getAbDataUseLocal() == true) View.VISIBLE else View.GONE
            adapter.setNewData(FMFHttpClientConvertHelper
                .parseObject(it, Types.newParameterizedType(List::class.java, ABTestConfig::class.java)) as? List<ABTestConfig>)
        }
        // Collapsing swaps which button is visible and turns off local AB data.
        collapse.setOnClickListener {
            collapse.visibility = View.INVISIBLE
            expand.visibility = View.VISIBLE
            disableAbTest()
        }
        // A double tap anywhere on the list hides the panel.
        val detector = GestureDetector(context, DoubleTapListener())
        listView.setOnTouchListener(GestureTouchListener(detector))
        return panel
    }

    fun saveEnabled(context: Context?, enable: Boolean) {
        SharedPrefsUtil.put(context, "enable_abconfig", enable)
    }

    fun isEnabled(context: Context?): Boolean {
        // The default is false when nothing has been saved yet. The cast assumes the stored value
        // is a Boolean.
        return SharedPrefsUtil.get(context, "enable_abconfig", false) as Boolean
    }

    class GestureTouchListener(val detector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is reported as not consumed.
            return if (null != event)
                detector.onTouchEvent(event)
            else
                false
        }
    }

    class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (FloatWindow.getWindow("abConfig").isShowing) {
                FloatWindow.getWindow("abConfig").hide()
            }
            // This returns true even when the panel was already hidden.
            return true
        }
    }

    fun disableAbTest() {
        // Local use is switched off before updateApplets runs, so the refresh sees the new flag.
        // If updateApplets is null, no refresh happens.
        DevToolsManager.apply {
            setAbDataUseLocal(false)
            updateApplets?.invoke()
        }
    }
}
