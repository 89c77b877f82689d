/*
 * Hosts the camera flow in a NavHostFragment whose graph is built in code, starting at the capture
 * screen. attachBaseContext wraps the base context in the locale from LanguageManager, and
 * applyOverrideConfiguration keeps only the incoming uiMode on top of that base configuration.
 * onCreate installs the graph and then creates the two media directories on a background thread.
 * finish plays a custom exit animation, and the edge-to-edge config turns off status bar handling.
 */
package com.zennoza.library_camera.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.zennoza.library_camera.CameraUtils
import com.zennoza.library_camera.LanguageManager
import com.zennoza.library_camera.R
import com.zennoza.library_camera.fragment.CameraVideoFragment
import com.zennoza.library_camera.fragment.ImagePreViewFragment
import com.zennoza.library_camera.fragment.VideoPreviewFragment
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.base.FMFCompatActivity.EdgeToEdgeConfig
import com.prirator.frame.common.base.FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder
import storage.FileCache
import java.io.File

class ImageVideoActivity : FMFCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // 获取当前设置的语言
        val language = LanguageManager.getInstance().locale
        // The wrapped context becomes the activity's base, so strings and resources loaded
        // afterwards resolve in the language LanguageManager reports.
        super.attachBaseContext(CameraUtils.setLocal(newBase, language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because the nav host looked up next lives in it; the cast
        // throws if R.id.camera_nav_host is missing or is not a NavHostFragment.
        setContentView(R.layout.D)
        // The capture -> preview navigation graph, built here because aapt 1 has no navigation
        // resources: s8 opens the video preview, G3 the photo preview.
        val navController = (supportFragmentManager.findFragmentById(R.id.camera_nav_host) as NavHostFragment).navController
        // Assigning the graph opens its start destination, camera_capture, so the capture fragment
        // is the first screen shown.
        navController.graph = navController.createGraph(R.id.camera_nav_graph, R.id.camera_capture) {
            fragment<CameraVideoFragment>(R.id.camera_capture) {
                action(R.id.s8) { destinationId = R.id.camera_video_preview }
                action(R.id.G3) { destinationId = R.id.camera_image_preview }
            }
            fragment<VideoPreviewFragment>(R.id.camera_video_preview)
            fragment<ImagePreViewFragment>(R.id.camera_image_preview)
        }
        // Creates directories for image capture and video recording.
        Thread {
            // Nothing waits for this thread, so the capture screen can already be running before
            // both directories exist.
            FileCache.ensureDir(
                File(
                    getExternalFilesDir(null)?.absolutePath + File.separator + "ImageCapture"
                )
            )
            FileCache.ensureDir(
                File(
                    getExternalFilesDir(null)?.absolutePath + File.separator + "VideoRecord")
            )
        }.start()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the transition applies to this exit: no enter animation (0)
        // and R.anim.p for the outgoing activity.
        overridePendingTransition(0, R.anim.p)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // 沿用基础配置（如字体缩放），仅保留 uiMode
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // setTo overwrites every field. For example, an override that asked for fontScale 1.3
            // ends up with the base context's fontScale, and only its uiMode survives.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun getDefaultEdgeToEdgeConfig(): EdgeToEdgeConfig {
        // The status bar is not drawn edge-to-edge and does not use light (dark-icon) styling.
        return EdgeToEdgeConfigBuilder()
            .setEnableStatusBar(false)
            .setLightStatusBar(false)
            .build()
    }
}
