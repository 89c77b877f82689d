/*
 * A single shared instance shows at most one modal progress dialog at a time. frontShow replaces
 * any dialog already shown, and close dismisses it.
 */
package dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.LinearLayout
import android.widget.TextView

/** A progress dialog shown in front of the current screen while a long job runs. */
class PushDialog private constructor() {
    private var dialog: AlertDialog? = null

    fun frontShow(context: Context, message: String) {
        // Closing first means a second call replaces the old dialog instead of stacking a new one
        // on top.
        close()
        // A window cannot be shown on an activity that is finishing, so the call returns without
        // showing anything.
        if (context is Activity && context.isFinishing) return
        // 16 dp is converted to pixels, for example 48 px at a density of 3.0.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = message; setPadding(pad, 0, 0, 0) })
        }
        // Because the dialog is not cancelable, back and outside taps are ignored, and only
        // close() removes it.
        dialog = AlertDialog.Builder(context).setView(content).setCancelable(false).show()
    }

    fun close() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val INSTANCE = PushDialog()

        @JvmStatic
        fun getInstance(): PushDialog = INSTANCE
    }
}
