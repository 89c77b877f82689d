/*
 * Chat input field that adds a tappable icon at the end, sends paste to a callback and changes how
 * single backspaces from the keyboard arrive. setIconRight puts the drawable in the end slot. On
 * each ACTION_UP, onTouchEvent measures that slot with computeIconRect and, on a hit, calls the
 * callback's onIconClick. All keyboard input passes through DeleteKeyConnection, which
 * onCreateInputConnection creates. Paste and icon taps reach outside code only after setCallBack
 * has been given a callback.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

@SuppressLint("AppCompatCustomView")
class TMEditText : EditText {
    /**
     * Holds the context passed to whichever constructor ran; it is used for the drawable lookup,
     * the clipboard service and toasts.
     */
    private var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
    }

    /**
     * Truncates rather than rounds: 20dp at density 2.625 is 52.5, which gives 52px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun isRtl(): Boolean {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    // Replaces the cursor drawable through TextView's private field.
    fun setCursorDrawableRes(editText: EditText?, @DrawableRes resId: Int) {
        try {
            // Writes into the editText argument, which need not be this view; any reflection
            // failure is caught and dropped, and the cursor stays as it was.
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field[editText] = resId
        } catch (e: Throwable) {
            e.message
        }
    }

    // Touch area of the end icon, enlarged by 20dp on every side.
    private fun computeIconRect(icon: Drawable): RectF {
        val padding = dpToPx(20)
        val left: Int
        val right: Int

        // In RTL the end slot is on the left, so the rect grows from paddingStart; this matches
        // setCompoundDrawablesRelative in setIconRight. LTR example: width 300, paddingEnd 20,
        // icon 32px and padding 40 give left 208 and right 320.
        if (isRtl()) {
            left = paddingStart - padding
            right = paddingStart + icon.bounds.width() + padding
        } else {
            right = width - paddingEnd + padding
            left = width - paddingEnd - icon.bounds.width() - padding
        }

        // Centred vertically on the view: height 100 with a 32px icon gives top -6 and bottom 106,
        // past both edges.
        val top = (height - icon.bounds.height()) / 2f - padding
        val bottom = (height + icon.bounds.height()) / 2f + padding

        return RectF(left.toFloat(), top, right.toFloat(), bottom)
    }

    fun setIconRight(resId: Int, iconSizeDp: Int = 16) {
        val drawable = ContextCompat.getDrawable(context, resId)
        // If the resource does not resolve, the current icon stays in place.
        drawable?.let {
            val size = dpToPx(iconSizeDp)
            // Bounds are needed because setCompoundDrawablesRelative, unlike the
            // WithIntrinsicBounds form, draws with the drawable's own bounds; computeIconRect
            // reads the same bounds.
            it.setBounds(0, 0, size, size)

            setCompoundDrawablesRelative(null, null, it, null)

            compoundDrawablePadding = dpToPx(8)
            requestLayout()
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Every input connection is wrapped, so soft-keyboard deletes always pass through
        // DeleteKeyConnection.
        return DeleteKeyConnection(super.onCreateInputConnection(outAttrs), true)
    }

    private inner class DeleteKeyConnection(
        target: InputConnection?,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        // A single backward delete is sent as DEL key down/up events.
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // The view then gets KEYCODE_DEL key events, as a hardware backspace would send. The
            // up event is sent only if the down event returned true. Any other lengths go straight
            // to the wrapped connection.
            return if (beforeLength == 1 && afterLength == 0) {
                (sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)))
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                event.keyCode
            }
            return super.sendKeyEvent(event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    interface TextInputCallback {
        fun onTextPasted(text: String?)
        fun onIconClick()
    }

    /**
     * Stays null until setCallBack is called; with no callback, paste does nothing and icon taps
     * are still consumed.
     */
    private var callBack : TextInputCallback ?= null
    fun setCallBack(mCallBack: TextInputCallback?){
        this.callBack = mCallBack
    }

    private fun notifyIconClick() {
        callBack?.onIconClick()
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Paste is always consumed and never inserted into the field. The clipboard text goes to
        // onTextPasted, and a failure while reading it shows a toast instead.
        if (id == android.R.id.paste) {
            if (callBack != null) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                try {
                    var text = clipboard.text.toString()
                    callBack!!.onTextPasted(text)
                } catch (_: Exception) {
                    Toast.makeText(context, "unknow error", Toast.LENGTH_LONG).show()
                }
            }
            return true
        }
        return super.onTextContextMenuItem(id)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the release is tested, so down and move events still reach EditText. A release
        // inside the enlarged icon rect is not passed on to EditText.
        if (event.action == MotionEvent.ACTION_UP) {
            // Index 2 is the end drawable, the slot that setIconRight fills.
            val icon = compoundDrawablesRelative[2]
            if (icon != null) {
                val rect = computeIconRect(icon)
                if (rect.contains(event.x, event.y)) {
                    notifyIconClick()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

}
