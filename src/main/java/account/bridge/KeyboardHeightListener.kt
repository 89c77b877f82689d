/*
 * Detects the soft keyboard showing or hiding by measuring the content view's visible display
 * frame on every global layout pass. The object registers itself in init and keeps the last
 * measured height in keyboardHeight. When that height shrinks or grows by more than 200 pixels, it
 * calls showCallback or hideCallback with the difference. Callers must call
 * unregisterLayoutListener to stop receiving layout passes.
 */
package account.bridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import com.britevik.suppliers.util.DensityUtil

/**
 * description : 键盘弹出监听工具类
 *
 */
class KeyboardHeightListener(
  val activity: Activity? = null,
  val window: Window? = null,
  var showCallback: Function1<Int, Unit>? = null,
  var hideCallback: Function1<Int, Unit>? = null
) : ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Despite its name, this is the baseline visible height that each layout pass is compared
   * against; it starts at the screen height.
   */
  var keyboardHeight: Int

  init {
    contentView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    keyboardHeight = DensityUtil.getScreenHeight()
  }

  constructor(window: Window, show: Function1<Int, Unit>? = null, hide: Function1<Int, Unit>? = null) :
    this(null, window, show, hide)

  constructor(activity: Activity, show: Function1<Int, Unit>? = null, hide: Function1<Int, Unit>? = null) :
    this(activity, null, show, hide)

  /**
   * Uses the activity's window when both are given, and is null when neither is.
   */
  val contentView: View?
    get() = if (activity != null) {
      activity.window.decorView.findViewById<View>(android.R.id.content)
    } else {
      window?.decorView?.findViewById<View>(android.R.id.content)
    }

  fun unregisterLayoutListener() {
    contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
  }

  override fun onGlobalLayout() {
    val r = Rect()
    val contentView = contentView
    contentView?.getWindowVisibleDisplayFrame(r)
    val visibleHeight = r.height()
    System.out.println("" + visibleHeight)
    // A zero baseline is replaced by the first measured height without firing any callback.
    if (keyboardHeight == 0) {
      keyboardHeight = visibleHeight
      return
    }
    if (keyboardHeight == visibleHeight) {
      return
    }
    // 可见高度变化超过200视为键盘弹出或收起
    if (keyboardHeight - visibleHeight > 200) {
      // Example: baseline 2000 and visible 1200 call showCallback(800), and the baseline becomes
      // 1200. Changes of 200 or less never move the baseline, so they are always compared against
      // the old height.
      showCallback?.invoke(keyboardHeight - visibleHeight)
      keyboardHeight = visibleHeight
      return
    }
    if (visibleHeight - keyboardHeight > 200) {
      hideCallback?.invoke(visibleHeight - keyboardHeight)
      keyboardHeight = visibleHeight
      return
    }
  }
}
