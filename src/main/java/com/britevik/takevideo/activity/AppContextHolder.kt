/*
 * Keeps the Application as a process-wide singleton and, on each init call, passes it to
 * ScreenUtil to record screen size.
 */
package com.britevik.takevideo.activity

import android.app.Application
import android.content.Context
import com.britevik.takevideo.util.ScreenUtil

object AppContextHolder {
    lateinit var mContext: Application

    fun init(context: Context) {
        if (context is Application) {
            mContext = context
        }
        ScreenUtil.initScreenSize(mContext)
    }
}
