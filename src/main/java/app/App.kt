package app

import android.app.Application
import android.content.Context
import com.prirator.frame.common.base.BaseApplication
import kotlin.jvm.JvmStatic

open class App : BaseApplication() {

    companion object AppHelper {

        private lateinit var application: App

        @JvmStatic
        fun getAppContext(): Context {
            return getApp().applicationContext
        }

        @JvmStatic
        fun getApp(): App {
            return application
        }
    }

    override fun onAppCreate(application: Application) {
        AppHelper.application = this

    }

    override fun onCreate() {
        super.onCreate()
    }

}
