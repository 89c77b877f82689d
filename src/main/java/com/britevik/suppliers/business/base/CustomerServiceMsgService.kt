/*
 * Shows an incoming customer-service message as a banner in an overlay window at the top of the
 * screen for as long as the service runs. onCreate inflates and attaches the banner, slides it
 * down and vibrates, and onStartCommand then fills in the message text from the intent extra. A
 * tap opens the chat service and stops this service. An upward swipe instead runs an animation
 * that shrinks and fades the banner and then stops the service, and onDestroy removes the view
 * from the window manager. The touch coordinates, and the running animator kept in the view's tag,
 * are the state shared between these steps.
 */
package com.britevik.suppliers.business.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.R
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.util.DensityUtil
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlin.math.abs

class CustomerServiceMsgService : Service() {

    // 定义浮动窗口布局
    private var rootView: LinearLayout? = null

    // 弹窗消息
    private var messageView: TextView? = null

    /**
     * 定义浮动窗口参数
     */
    lateinit var wmParams: WindowManager.LayoutParams

    /**
     * 定义窗口管理者
     */
    lateinit var mWindowManager: WindowManager

    /**
     *  点击开始 x
     */
    var downX = 0f

    /**
     *  点击开始 y
     */
    var downY = 0f

    /**
     *  滑动开始 x
     */
    var moveStartX = 0f

    /**
     *  滑动开始 y
     */
    var moveStartY = 0f

    private val TAG = "FxService"

    @SuppressLint("ClickableViewAccessibility")
    private fun addFloatingView() {
        wmParams = WindowManager.LayoutParams()
        mWindowManager = application.getSystemService(WINDOW_SERVICE) as WindowManager
        Log.i(TAG, "mWindowManager--->$mWindowManager")
        // TYPE_APPLICATION_OVERLAY draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // with the window underneath.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        wmParams.format = PixelFormat.RGBA_8888
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With top and centre gravity, the x and y offsets are measured from the top centre of the
        // screen, so y is the distance the banner drops.
        wmParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // 定义窗口位置 以中心点为准
        wmParams.x = 0
        wmParams.y = 0
        // 注意这里 宽高 不再使用像素而是 LayoutParams.WRAP_CONTENT 和 LayoutParams.MATCH_PARENT
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 当窗口参数设置完成后 将view添加到界面上
            // 填充布局
            rootView = LayoutInflater.from(application).inflate(
                R.layout.s5,
                null
                    ) as LinearLayout
        // 获取控件 用作后续设置信息等
        messageView = rootView?.findViewById(R.id.ql)

        mWindowManager.addView(rootView, wmParams)
        rootView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // Posted so the entry animation starts after the view has been attached to the window.
        rootView!!.post { startEntryAnimation(this) }

        CustomerServiceHelper.vibrateDevice()
        // 设置触摸监听
        rootView?.setOnTouchListener { v, event -> onTouch(this, v, event) }
    }

    /**
     * Animates from 0 to 10 dp over 300 ms, moving the banner down from the top edge.
     */
    private fun startEntryAnimation(service: CustomerServiceMsgService) {
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(
            0f, 10f
                                                                ).setDuration(300)
        valueAnimator.addUpdateListener { animation ->
            updateWindowPosition(service, animation)
        }

        valueAnimator.start()
    }

    private fun updateWindowPosition(service: CustomerServiceMsgService,
        animation: ValueAnimator) {
        service.wmParams.y = DensityUtil.dp2px(service, animation.animatedValue as Float)
        // updateViewLayout throws for a view that is not attached to the window manager, so frames
        // arriving after removal are skipped.
        if (service.rootView != null && service.rootView!!.isAttachedToWindow) {
            service.mWindowManager.updateViewLayout(service.rootView, service.wmParams)
        }
    }

    /**
     * Returns true only when it consumes the gesture, which is either a tap or the upward swipe
     * that starts the dismiss animation.
     */
    private fun onTouch(
        service: CustomerServiceMsgService,
        v: View,
        event: MotionEvent
    ): Boolean {
        // A release within 5 px of the press point on both axes counts as a tap.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 获取 按下时的 x，y坐标
            service.downX = event.rawX
            service.downY = event.rawY
            return false
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // 获取 松手时的 x，y坐标
            if (abs(service.downX - event.rawX) <= 5
                && abs(
                    service.downY - event.rawY
                      ) <= 5
            ) {
                // 移动过程小于 x，y间隔 视为点击
                service.hideFloatingWindow()
                // Clears the gesture state so the next gesture starts fresh.
                service.downX = 0f
                service.downY = 0f
                service.moveStartY = 0f
                service.moveStartX = 0f
                return true
            }
            // After a drag only the move reference is cleared, so the next ACTION_MOVE seeds it
            // again from the new press point.
            service.moveStartY = 0f
            service.moveStartX = 0f
            return false
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Both values being zero means no move has been seen since the last release, so the
            // first move is measured from the press point.
            if (service.moveStartX == 0f && service.moveStartY == 0f) {
                service.moveStartX = service.downX
                service.moveStartY = service.downY
            }
            // moveStart holds the previous move's position, so this fires when the finger rises at
            // least 8 px between two events, for example from y 500 to y 490.
            if (service.moveStartY - event.rawY >= 8f) {
                // The tag holds the running dismiss animator, so a swipe during the animation does
                // not start a second one.
                if (service.rootView?.tag == null) {
                    val startY = service.wmParams.y
                    val valueAnimator: ValueAnimator = ValueAnimator
                            .ofFloat(startY.toFloat(), 0f)
                            .setDuration(300)
                    // 65 dp is the height the banner shrinks from.
                    val height = DensityUtil.dp2px(service, 65f)
                    valueAnimator.addUpdateListener { animation ->
                        animateDismiss(service, height, startY, animation)
                    }
                    valueAnimator.start()
                    service.rootView?.tag = valueAnimator
                    service.moveStartY = event.rawY
                    service.moveStartX = event.rawX
                    return true
                }
            }
            service.moveStartY = event.rawY
            service.moveStartX = event.rawX
        }

        return false
    }

    private fun animateDismiss(
        service: CustomerServiceMsgService,
        height: Int,
        startY: Int,
        animation: ValueAnimator
    ) {
        // y, height and alpha all shrink with the animated value. With startY 30 and height 195, a
        // value of 15 gives y 15, height 97 and alpha 0.5.
        service.wmParams.y = (animation.animatedValue as Float).toInt()
        service.wmParams.height = (height * (animation.animatedValue as Float) / startY).toInt()
        service.rootView?.alpha = (animation.animatedValue as Float) / startY

        Logger2.error(
            "addUpdateListener",
            "y = " + service.wmParams.y + ",height = " + service.wmParams.height
                     )
        // The view may already be removed while frames are still arriving, and the exception from
        // updateViewLayout is then ignored.
        try {
            service.mWindowManager.updateViewLayout(service.rootView, service.wmParams)
        } catch (e: IllegalArgumentException) {

        }

        // The last frame ends exactly at 0; it hides the banner, clears the tag and stops the
        // service so that onDestroy removes the view.
        if (animation.animatedValue as Float == 0f) {
            service.rootView?.visibility = View.GONE
            service.rootView?.tag = null
            service.stopSelf()
        }
    }

    private fun removeFloatingView() {
        if (rootView != null) {
            rootView?.apply {
                // A running dismiss animator is cancelled before removal so its frames stop
                // updating a removed view.
                if (tag != null && tag is ValueAnimator) {
                    (tag as ValueAnimator).cancel()
                }
            }
            mWindowManager.removeView(rootView)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        addFloatingView()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeFloatingView()
    }

    /**
     * Runs after onCreate has attached the banner, so the message text is filled in here from the
     * extra. A later start while the service is running replaces the text in the same banner.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId)
        intent?.apply {
            if (this.hasExtra(EXTRA_MSG_CONTENT)) {
                messageView?.text = getStringExtra(EXTRA_MSG_CONTENT)
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Opens the chat through CustomerServiceHelper, hides the banner at once and stops the
     * service, whose onDestroy then removes the view.
     */
    fun hideFloatingWindow() {
        CustomerServiceHelper.startChatService(this)
        rootView?.visibility = View.GONE
        stopSelf()
    }


    companion object {
        const val EXTRA_MSG_CONTENT = "msg_content"
    }
}
