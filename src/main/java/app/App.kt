package app

import android.app.Application
import android.content.Context
import com.prirator.frame.common.base.BaseApplication
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import app.config2.CommonConfig2
import com.britevik.future.common.utils.GlobalConfig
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
        // The app's settings (src/main/assets/app.properties) and the HTTP client's base config, which every request
        // center and CommonConfig2.getContext() read.
        CommonConfig2.initWithDefaultFile(this)
        FMFHttpClientConfigHelper.init(FMFHttpClientConfigHelper.InitBuilder())
        // The UI kits' colours and texts, which their views read as they inflate.
        GlobalConfig.initialize(this)

    }

    override fun onCreate() {
        super.onCreate()
    }

}
