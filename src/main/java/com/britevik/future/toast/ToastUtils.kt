/*
 * Builds Android toasts whose view is a FutureToastView. Each show helper returns silently on a
 * null context, builds the toast through makeToast and shows it. makeToast packs its arguments
 * into a FutureToastBean, gets a Toast from createToast, attaches a view filled from the bean, and
 * sets gravity only when one is given. currentToast tracks only the last toast created with
 * allowQueue false, so such a toast cancels its predecessor. Queued toasts, which every show
 * helper here produces, are never tracked, so cancelToast cannot reach them.
 */
package com.britevik.future.toast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.spToPx
import com.britevik.future.toast.model.FutureToastBean
import com.britevik.future.toast.model.FutureToastIconType
import java.lang.ref.WeakReference

/**
 * Future toast功能：
 * 1.靠中、靠上、靠底、自定义
 * 2.长度，长、短
 * 3.icon，自定义drawable或图标文字
 * 3.1 自定义iconBounds
 * 4.字体大小、颜色文案
 */
object ToastUtils {
    /**
     * Weakly held, so this can read null once the toast is collected. Only the non-queued path
     * writes it.
     */
    private var currentToast: WeakReference<Toast>? = null

    @JvmStatic
    fun cancelToast(){
        getCurrentToast()?.cancel()
        // Clearing after cancel means getCurrentToast returns null until the next non-queued
        // toast.
        currentToast?.clear()
    }

    private fun getCurrentToast(): Toast? {
        return currentToast?.get()
    }

    @SuppressLint("ShowToast")
    private fun createToast(context: Context, duration: Int, allowQueue: Boolean): Toast? {
        // A queued toast is not recorded, so later calls and cancelToast leave it alone. Its empty
        // text is hidden because makeToast replaces the view.
        return if (allowQueue) {
            // 允许排队 -> 直接排队
            val toastQueue = Toast.makeText(context.applicationContext, "", duration)

            toastQueue
        } else {
            // 不允许排队，取消当前展示的Toast，并更新currentToast
            getCurrentToast()?.cancel()

            // The Toast is built on the application context, while makeToast builds its view with
            // the caller's context.
            val toast = Toast.makeText(context.applicationContext, "", duration)

            setCurrentToast(toast)
            toast
        }
    }

    private fun setCurrentToast(toast: Toast?) {
        // Passing null drops tracking entirely instead of storing an empty reference.
        currentToast = toast?.let { WeakReference(it) }
    }

    /**
     * 显示较短时间的Toast("@param: msgId 资源id")
     */
    @JvmStatic
    fun showShortResource(context: Context?, msgId: Int) {
        context ?: return
        // Resolves the resource id to its string before building a short, queued toast.
        makeToast(context, context.resources.getString(msgId))?.show()
    }

    /**
     * 显示较短时间的Toast
     *
     * @param msg  msg 内容
     */
    @JvmStatic
    fun showShort(context: Context?, msg: CharSequence?) {
        context ?: return
        makeToast(context, msg)?.show()
    }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return
        // Duration defaults to LENGTH_SHORT. No allowQueue is passed, so the toast is queued.
        makeToast(context, msg, duration)?.show()
    }

    /**
     * Passing an Int routes to the resource-id overload rather than a message.
     */
    @JvmStatic
    fun show(context: Context?, msgId: Int) = showShortResource(context, msgId)

    /**
     * makeToast under the parameter names of the icon toast helpers; null takes makeToast's default.
     */
    @JvmStatic
    @CheckResult
    fun makeToastWithDefaults(
        context: Context,
        message: CharSequence?,
        drawable: Drawable? = null,
        iconBounds: FutureBounds? = null,
        icon: String? = null,
        @Px iconSize: Int? = null,
        @ColorInt iconColor: Int? = null,
        @Px messageSize: Float? = null,
        gravity: FutureGravity = FutureGravity()
    ): Toast? = makeToast(
        context, message,
        toastIcon = drawable,
        iconDrawableBounds = iconBounds ?: FutureBounds(
            0, 0, DensityUtils.dipToPx(context, 34F).toInt(), DensityUtils.dipToPx(context, 34F).toInt()
        ),
        toastIconText = icon,
        toastIconTextSize = iconSize ?: 34.spToPx().toInt(),
        toastIconTextColor = iconColor ?: ContextCompat.getColor(context, R.color.future_toast_text_color),
        messageSize = messageSize ?: GlobalConfig.globalText.initialMainTextSize,
        gravity = gravity
    )

    /**
     * 底部显示Toast
     */
    @JvmStatic
    fun showAtBottom(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return
        // Only the gravity constant is set here. The offsets come from FutureGravity's defaults.
        makeToast(context, msg, duration, gravity = FutureGravity(gravity = Gravity.BOTTOM))?.show()
    }

    /**
     * 屏幕中央显示Toast
     */
    @JvmStatic
    fun showCentered(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return
        // Same as showAtBottom but centered.
        makeToast(context, msg, duration, gravity = FutureGravity(gravity = Gravity.CENTER))?.show()
    }

    /**
     * 制造Toast
     * @param toastIcon, icon的drawable
     */
    @JvmStatic
    @SuppressLint("ShowToast")
    @CheckResult
    fun makeToast(
            context: Context,
            message: CharSequence? = null,
            duration: Int = Toast.LENGTH_SHORT,

            toastIcon: Drawable? = null,
            iconDrawableBounds: FutureBounds? = FutureBounds(
                    0,
                    0,
                    DensityUtils.dipToPx(context, 34F).toInt(),
                    DensityUtils.dipToPx(context, 34F).toInt()
            ),
            toastIconText: String? = null,
            @Px
            toastIconTextSize: Int? = 34.spToPx().toInt(),
            @ColorInt
            toastIconTextColor: Int =
                    ContextCompat.getColor(context, R.color.future_toast_text_color),

            @Px
            messageSize: Float = GlobalConfig.globalText.initialMainTextSize,
            @ColorInt
            messageColor: Int =
                    ContextCompat.getColor(context, R.color.future_toast_text_color),
            allowQueue: Boolean = true,
            gravity: FutureGravity = FutureGravity()

    ): Toast? {
        // Each argument maps one-to-one onto the bean that FutureToastView reads. Passing
        // iconDrawableBounds as null explicitly makes the view fall back to the drawable's
        // intrinsic size instead of the default 34dp square.
        val toastBean = FutureToastBean().apply {
            textContent = message?.toString()
            this.duration = duration
            toastIconBean.iconDrawable = toastIcon
            toastIconBean.iconDrawableBounds = iconDrawableBounds
            toastIconBean.toastIconText = toastIconText
            toastIconBean.toastIconTextSize = toastIconTextSize
            toastIconBean.toastIconColor = toastIconTextColor
            textColor = messageColor
            textSize = messageSize
            this.allowQueue = allowQueue
            this.gravity = gravity
        }
        // allowQueue defaults to true, so unless a caller passes false, a new toast does not
        // cancel the current one.
        return createToast(context, duration, toastBean.allowQueue)?.apply {
            val customView = FutureToastView(context)
            // The bean is assigned and then applied. Assignment alone would leave the views at
            // their layout values.
            customView.customViewBean = toastBean
            customView.setInitialCustomViewBean(toastBean)
            view = customView
            // A null gravity keeps the system's default toast position, and the offsets are
            // ignored.
            toastBean.gravity.gravity?.let {
                setGravity(it, toastBean.gravity.xOffset, toastBean.gravity.yOffset)
            }
        }
    }

    /**
     * 显示较长时间的Toast
     */
    @JvmStatic
    fun showLongResource(context: Context?, msgId: Int) {
        context ?: return

        // The resource version of showLong uses the same path with LENGTH_LONG.
        makeToast(context, context.resources.getString(msgId), Toast.LENGTH_LONG)?.show()
    }

    /**
     * 显示较长时间的Toast
     */
    @JvmStatic
    fun showLong(context: Context?, msg: CharSequence?) {
        context ?: return

        makeToast(context, msg, Toast.LENGTH_LONG)?.show()
    }

    /**
     * 顶部显示Toast
     */
    @JvmStatic
    fun showAtTop(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return

        // Top-anchored, otherwise identical to showAtBottom.
        makeToast(context, msg, duration, gravity = FutureGravity(gravity = Gravity.TOP))?.show()
    }

    @JvmStatic
    fun showWithIcon(context: Context?, message: CharSequence?, toastIcon: Drawable?) {
        context ?: return
        // The drawable gets makeToast's default 34dp bounds, and the toast is centered.
        makeToast(context, message, toastIcon = toastIcon, gravity = FutureGravity(gravity = Gravity.CENTER))?.show()
    }

    @JvmStatic
    fun showWithIconType(context: Context?, message: CharSequence?, toastIconType: FutureToastIconType) {
        context ?: return
        // The icon type only supplies a string resource, so the icon is always rendered as text.
        showWithIconText(context, message, toastIconType.iconTextRes)
    }

    @JvmStatic
    fun showWithIconText(context: Context?, message: CharSequence?, @StringRes toastIconText: Int?) {
        context ?: return
        // A null resource leaves toastIconText null, so the view hides the icon and uses 10dp
        // vertical padding. Otherwise the resolved string is drawn at the default 34sp size and
        // toast text color.
        makeToast(
                context,
                message,
                toastIconText = toastIconText?.let { context.getString(it) },
                gravity = FutureGravity(gravity = Gravity.CENTER)
        )?.show()
    }
}
