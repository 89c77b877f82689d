/*
 * Shows a WebView's custom view in a black container on top of the activity's decor view and hides
 * the WebView while it is up. showCustomView forces landscape and sets keep-screen-on and hardware
 * acceleration, recording only the flags it turned on. hideCustomView clears those flags, forces
 * portrait and removes the view. As a BackInterceptor, event leaves fullscreen first.
 */
package app.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import java.util.HashSet

import webview.BackInterceptor

class VideoFullscreenHelper(
    private val activity: Activity?,
    private val webView: WebView?
) : FullscreenController, BackInterceptor {

    /**
     * Created on the first show and added to the decor view; after that it is only hidden, and
     * reused for later shows.
     */
    private var fullscreenContainer: ViewGroup? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Each pair is (flag, 0); hideCustomView passes it as setFlags(0, flag), which clears just
     * that flag.
     */
    private val savedFlags: MutableSet<Pair<Int, Int>> = HashSet()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (activity == null || activity.isFinishing) {
            return // Activity is no longer valid
        }

        // Switch to landscape mode
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Keep the screen on and enable hardware acceleration, remembering which flags to clear later
        val window = activity.window

        // Only a flag that was not already set is recorded, so hiding never clears a flag the
        // window had before.
        if((window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0){
            savedFlags.add(Pair(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 0))
            window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
            savedFlags.add(Pair(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 0))
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }

        // Display custom view over App

        // Check if a custom view is already being displayed
        if (customView != null) {
            // A second show while a view is up is refused by telling the new callback its view is
            // hidden.
            callback?.onCustomViewHidden()
            return
        }
        webView?.visibility = View.GONE
        // Create the fullscreen container
        if (fullscreenContainer == null) {
            // The cast requires the decor view to be a FrameLayout.
            val decorView = activity.window.decorView as FrameLayout
            fullscreenContainer = FrameLayout(activity).apply {
                setBackgroundColor(Color.BLACK)
            }
            decorView.addView(fullscreenContainer)
        }
        customViewCallback = callback
        fullscreenContainer?.apply {
            customView = view
            addView(customView)
        }
        fullscreenContainer?.visibility = View.VISIBLE
    }

    override val isCustomViewShowing: Boolean
        get() = customView != null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun hideCustomView() {
        // Returns early so a repeated hide neither resets orientation nor notifies the callback
        // again.
        if (customView == null) {
            return
        }

        // Switch to portrait mode
        if (activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Restore the saved window flags
        for (flags in savedFlags) {
            activity?.window?.setFlags(flags.second, flags.first)
        }
        // Cleared so the next show records afresh which flags it set.
        savedFlags.clear()
        customView?.visibility = View.GONE

        // Remove the custom view
        fullscreenContainer?.removeView(customView)
        fullscreenContainer?.visibility = View.GONE
        // Tells WebView the view is gone; clearing customView then makes isCustomViewShowing
        // false.
        customViewCallback?.onCustomViewHidden()
        customView = null
        webView?.visibility = View.VISIBLE
    }

    /**
     * Returns true after leaving fullscreen when a view is showing; otherwise it returns false and
     * changes nothing.
     */
    override fun event(): Boolean {
        return if (isCustomViewShowing) {
            hideCustomView()
            true
        } else {
            false
        }
    }

    companion object {
        private val TAG = VideoFullscreenHelper::class.java.simpleName
    }
}
