/*
 * Small view and JSON helpers: a reflective check of the overlay permission, a touch listener that
 * turns gestures into single-tap and double-tap callbacks, a dp-to-pixel conversion, and a reader
 * for an event's element id.
 */
package com.dalvidex.fasacceptance

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import org.json.JSONObject

/**
 * Settings.canDrawOverlays is looked up and called by reflection; if either step throws, the error
 * is logged and the default of true is returned.
 */
fun canDrawOverlays(context: Context): Boolean {
    var canDrawOverlays = true
    try {
        val method =
            Settings::class.java.getDeclaredMethod(
                "canDrawOverlays",
                *arrayOf(Context::class.java)
            )
        canDrawOverlays = method.invoke(null, context) as Boolean
    } catch (e: Exception) {
        Log.e("ServiceUtils", Log.getStackTraceString(e))
    }
    return canDrawOverlays
}

@SuppressLint("ClickableViewAccessibility")
fun <T : View> T.setupClickListeners(
    singleClick: () -> Unit,
    doubleClick: () -> Unit
) {

    val gestureDetector = GestureDetectorCompat(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            // GestureDetector reports onSingleTapUp on the first tap of a double tap too, so a
            // double tap runs singleClick and then doubleClick.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                singleClick()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                doubleClick()
                return true
            }
        }
    )

    setOnTouchListener(GestureTouchListener(gestureDetector))
}

fun dpToPx(context: Context, dpValue: Float): Float {
    val density = context.resources.displayMetrics.density
    // The 0.5 is added but the result stays a Float, so 5 dp at density 3.0 gives 15.5.
    return dpValue * density + 0.5f
}


class GestureTouchListener(private val compat: GestureDetectorCompat) : View.OnTouchListener {
    /**
     * Every event goes to the detector, and returning true consumes it, so the view's own
     * onTouchEvent and click listeners never see the touch.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        compat.onTouchEvent(motionEvent)
        return true
    }
}

fun getElementId(jsonObject: JSONObject): String? {
    // org.json's getJSONObject throws when eventJSON or properties is missing; a missing
    // $element_id key returns null from the whole function.
    return jsonObject.getJSONObject("eventJSON")?.getJSONObject("properties")?.let {
        if (!it.has("\$element_id")) {
            return null
        }
        it.getString("\$element_id")
    } ?: ""
}
