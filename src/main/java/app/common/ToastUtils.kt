/*
 * Shows Android toasts through many overloads that end in four paths. show raises durations below
 * LENGTH_SHORT and uses CommonConfig2.getContext() for a null context. showToast and
 * showCenterToast do nothing when the context or message is null. makeVerticalToast centers the
 * toast vertically and also falls back to the app context. Resource overloads resolve the string
 * from the given context first.
 */
package app.common

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import app.config2.CommonConfig2

object ToastUtils {
    private const val LENGTH_LONG = Toast.LENGTH_LONG
    private const val LENGTH_SHORT = Toast.LENGTH_SHORT

    @JvmStatic
    fun showShortRes(ctx: Context?, resId: Int) {
        // With a null ctx the string stays null, so show switches to the app context but showToast
        // then drops the null message and nothing appears.
        val str = ctx?.resources?.getString(resId)
        show(ctx, str, LENGTH_SHORT)
    }

    @JvmStatic
    fun showRes(ctx: Context?, resId: Int, duration: Int) {
        val str = ctx?.resources?.getString(resId)
        show(ctx, str, duration)
    }

    @JvmStatic
    fun showShort(ctx: Context?, msg: CharSequence?) {
        show(ctx, msg, LENGTH_SHORT)
    }

    @JvmStatic
    fun show(ctx: Context?, msg: CharSequence?, duration: Int) {
        var duration = duration
        // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so a negative duration such as -1 becomes
        // 0, while larger values pass through unchanged.
        duration = if (duration < LENGTH_SHORT) LENGTH_SHORT else duration
        // A null ctx falls back to CommonConfig2.getContext().
        if (ctx == null) {
            showToast(CommonConfig2.getContext(), msg, duration)
        } else {
            showToast(ctx, msg, duration)
        }
    }

    @JvmStatic
    fun showShortObject(ctx: Context?, resObject: Any?) {
        showObject(ctx, resObject, LENGTH_SHORT)
    }

    @JvmStatic
    fun showObject(ctx: Context?, resObject: Any?, duration: Int) {
        // A null object becomes an empty string, so a toast is still shown, just with no text.
        var msg: String? = resObject?.toString()
        if (msg == null) {
            msg = ""
        }
        show(ctx, msg, duration)
    }

    @JvmStatic
    fun showLongRes(ctx: Context?, resId: Int) {
        showRes(ctx, resId, LENGTH_LONG)
    }

    @JvmStatic
    fun showLong(ctx: Context?, msg: CharSequence?) {
        show(ctx, msg, LENGTH_LONG)
    }

    @JvmStatic
    fun showVerticalRes(ctx: Context?, resId: Int) {
        // A null ctx makes getString give null, which showVertical turns into an empty string
        // shown on the app context.
        showVertical(ctx, ctx?.getString(resId))
    }

    /**
     * Unlike showCenterToast, a null ctx here uses the app context instead of skipping the toast.
     */
    private fun makeVerticalToast(ctx: Context?, msg: CharSequence?, duration: Int) {
        val toast: Toast
        if (ctx == null) {
            toast = Toast.makeText(CommonConfig2.getContext(), msg, duration)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            toast = Toast.makeText(ctx, msg, duration)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * 调用时最好在UI线程，否则可能崩溃
     */
    @JvmStatic
    fun showVertical(ctx: Context?, obj: Any?) {
        var msg: String? = obj?.toString()

        if (null == msg) {
            msg = ""
        }
        makeVerticalToast(ctx, msg, LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(ctx: Context?, obj: Any?, duration: Int) {
        // No duration clamp happens on this path, so a direct caller's duration reaches Toast as
        // given.
        if (ctx != null && obj != null) {
            Toast.makeText(ctx, obj.toString(), duration).show()
        }
    }

    @JvmStatic
    fun showCenterRes(ctx: Context?, resId: Int) {
        // A null ctx also makes the message null, so showCenterToast shows nothing and there is no
        // app-context fallback.
        showCenter(ctx, ctx?.getString(resId))
    }

    @JvmStatic
    fun showCenter(ctx: Context?, obj: Any?) {
        showCenterToast(ctx, obj, LENGTH_SHORT)
    }

    @JvmStatic
    fun showCenterToast(ctx: Context?, obj: Any?, duration: Int) {
        if (ctx != null && obj != null) {
            val toast = Toast.makeText(ctx, obj.toString(), duration)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    @JvmStatic
    fun show(ctx: Context?, msg: CharSequence?) {
        show(ctx, msg, LENGTH_SHORT)
    }

    @JvmStatic
    fun show(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    @JvmStatic
    fun showRes(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    @JvmStatic
    fun showToastRes(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    @JvmStatic
    fun showMessageRes(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    @JvmStatic
    fun showMessage(ctx: Context?, msg: CharSequence?) {
        show(ctx, msg, LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(ctx: Context?, obj: Any?) {
        showToast(ctx, obj, LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    /** Shown on the app context. */
    @JvmStatic
    fun showToast(resId: Int) {
        showShortRes(CommonConfig2.getContext(), resId)
    }

    @JvmStatic
    fun showShort(ctx: Context?, resId: Int) {
        showShortRes(ctx, resId)
    }

    @JvmStatic
    fun showShort(msg: CharSequence?) {
        // Passes null so that show uses the app context.
        show(null, msg, LENGTH_SHORT)
    }

    @JvmStatic
    fun showShortText(msg: CharSequence?) {
        show(null, msg, LENGTH_SHORT)
    }

    /**
     * Has no body, so calling it does nothing.
     */
    @JvmStatic
    fun init() {

    }
}
