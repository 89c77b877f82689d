package com.prirator.frame.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager

/**
 * Context 工具类
 */
object ContextUtils {
    
    /**
     * 解包 Context，获取 Activity 或适当的 WindowContext
     * @param context 要解包的 Context
     * @return 解包后的 Context，可能是 Activity 或 WindowContext
     */
    @JvmStatic
    fun unwrapContext(context: Context): Context {
        // Returns the first Activity found in the wrapper chain.
        var base = context
        // 解包 ContextWrapper，获取 Activity
        while (base is ContextWrapper) {
            if (base is Activity) {
                return base
            }
            base = base.baseContext
        }
        // Below API 30 the caller's own context is returned, not the unwrapped base.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return context
        }
        // Android 11+ 从 DisplayContext 创建 WindowContext
        return runCatching {
            val dm = context.getSystemService(DisplayManager::class.java)
            val display = dm?.getDisplay(Display.DEFAULT_DISPLAY) ?: return@runCatching context
            val displayContext = context.createDisplayContext(display)
            displayContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
        }.getOrElse { context }
    }
}
