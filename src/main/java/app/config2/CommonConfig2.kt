/*
 * Holds app-wide configuration. initialize keeps the Application and its context, copies every
 * entry of a properties file under assets into JVM system properties, checks the required keys,
 * and then resets the device id. Most getters call System.getProperty on each call, so they return
 * whatever the last load or other code set. Before initialize they return null or their coded
 * default. Language and the policy-agreement flag live only in memory and never come from the
 * file. Calls to initialize are synchronized, but the getters are not.
 */
package app.config2

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.Properties

/**
 * 全局配置，从assets下的properties文件读取
 */
@Suppress("unused")
object CommonConfig2 {
    private const val defaultPropertyFile = "app.properties"

    private const val contextMissingMessage = "MicCommonConfig Context must not null,please check it"
    private const val productNameMissingMessage =
        "MicCommonConfig productName must not null,please init"
    private const val testHostMissingMessage =
        "MicCommonConfig TestMode HOST URL must not null,please init"

    /**
     * 全局Context
     */
    private var appContext: Context? = null
    /**
     * Null until initialize has run; it then holds the application context, not the Application
     * itself.
     */
    @JvmStatic
    fun getContext() = appContext

    @JvmStatic
    val context: Context?
        @JvmName("context") get() = appContext

    /**
     * This is lateinit, so getApplication throws UninitializedPropertyAccessException if it is
     * called before initialize.
     */
    private lateinit var application: Application
    @JvmStatic
    fun getApplication() = application

    /**
     * 属性文件名
     */
    private var propertyFile: String = defaultPropertyFile

    /**
     * 语言
     */
    private var language: String = "en"
    @JvmStatic
    fun setLanguage(language: String) {
        this.language = language;
    }

    @JvmStatic
    fun getLanguage(): String = language

    /**
     * 用户是否同意隐私协议
     */
    private var policyAgreed: Boolean = false //默认是未同意的
    @JvmStatic
    fun setAgreePolicy(isAgreePolicy: Boolean) {
        this.policyAgreed = isAgreePolicy
    }

    @JvmStatic
    fun getLocale(): Locale {
        // Builds the country from the upper-cased language, so "en" gives Locale("en", "EN"); the
        // upper-casing uses the device's default locale.
        return Locale(language, language.uppercase(Locale.getDefault()))
    }

    @JvmStatic
    val fileProviderAuthName: String?
        get() = System.getProperty("fileProviderAuthName")

    @JvmStatic
    val hasFileProviderAuthName: Boolean
        get() = !TextUtils.isEmpty(fileProviderAuthName)

    @JvmStatic
    fun getReLoginAction(): String? = System.getProperty("reLoginAction")

    @JvmStatic
    val finishAction: String?
        get() = System.getProperty("finishAction")

    @JvmStatic
    fun getTestModeCommonHostUrl(): String? = System.getProperty("testModeCommonHostUrl")

    @JvmStatic
    fun getTestModeHostUrl(): String? = System.getProperty("testModeHostUrl")

    @JvmStatic
    fun getProductGroup(): String? = System.getProperty("productGroup")

    /**
     * Falls back to "self" when no productChannel property is set, so this is non-null even
     * without the key in the file.
     */
    @JvmStatic
    fun getProductChannel(): String? = System.getProperty("productChannel", "self")

    @JvmStatic
    val productChannel: String?
        @JvmName("productChannel") get() = getProductChannel()

    @JvmStatic
    fun getProductName(): String? = System.getProperty("productName")

    @JvmStatic
    val productName: String?
        @JvmName("productName") get() = getProductName()

    @JvmStatic
    fun getVersionCode(): String? = System.getProperty("versionCode")

    @JvmStatic
    fun getVersionName(): String? = System.getProperty("versionName")

    @JvmStatic
    val sharedPreferenceDBName: String?
        get() = System.getProperty("sharedPreferenceDBName")
    @JvmStatic
    fun isEnableReactDebuggable(): Boolean =
        java.lang.Boolean.parseBoolean(System.getProperty("isEnableReactDebuggable", "false"))

    /**
     * parseBoolean is true only for a case-insensitive "true", so a missing key gives false here,
     * while isUploadAnalyticsData below defaults to true.
     */
    @JvmStatic
    fun isEnableLog(): Boolean =
        java.lang.Boolean.parseBoolean(System.getProperty("isEnableLog"))

    @JvmStatic
    fun isUploadAnalyticsData(): Boolean =
        java.lang.Boolean.parseBoolean(System.getProperty("isUploadAnalyticsData", "true"))

    @JvmStatic
    fun isEnableCrashHandler(): Boolean =
        java.lang.Boolean.parseBoolean(System.getProperty("isEnableCrashHandler"))

    /**
     * 是否自动保存bundle
     */
    @JvmStatic
    val isAutoSaveBundle: Boolean
        get() = java.lang.Boolean.parseBoolean(System.getProperty("isAutoSaveBundle"))

    /**
     * 加密DID
     */
    @JvmStatic
    val isEncryptDIDEnable: Boolean
        get() = java.lang.Boolean.parseBoolean(System.getProperty("encryptDIDEnable"))

    /**
     * Reflects only setAgreePolicy calls in this process; it starts false and is never read from
     * the properties file.
     */
    @JvmStatic
    val isAgreePolicy: Boolean
        get() = policyAgreed

    /**
     * 是否是测试模式
     */
    @JvmStatic
    fun isTestMode(): Boolean =
        java.lang.Boolean.parseBoolean(System.getProperty("isTestMode"))

    /**
     * 请用此方法初始化MicCommonConfig类，将其全局Context共享
     *
     * @param application 全局ApplicationContext
     */
    @JvmStatic
    fun initWithDefaultFile(application: Application) {
        initialize(application)
    }

    /**
     * 请用此方法初始化MicCommonConfig类，将其全局Context共享
     *
     * @param application    全局ApplicationContext
     * @param assetPropertyFile assets下的properties文件
     */
    @JvmStatic
    @Synchronized
    fun initialize(
        application: Application,
        assetPropertyFile: String = defaultPropertyFile
    ) {
        this.application = application
        this.appContext = application.applicationContext
        this.propertyFile = assetPropertyFile
        // Properties must be loaded before checkRequiredConfig, because that check reads
        // productName and the test host URL from system properties.
        loadProperties()
        checkRequiredConfig()
        // Reached only when all checks pass, since check throws IllegalStateException on the first
        // missing value.
        DeviceIdHelper.resetInvalidDeviceId()
    }

    private fun checkRequiredConfig() {
        check(appContext != null) { contextMissingMessage }
        check(!TextUtils.isEmpty(productName)) { productNameMissingMessage }
        // The test host URL is required only when isTestMode reads true.
        if (isTestMode()) {
            check(!TextUtils.isEmpty(getTestModeHostUrl())) { testHostMissingMessage }
        }
    }

    private fun loadProperties() {
        var fileInputStream: InputStream? = null
        try {
            // The name is resolved relative to the assets root; a missing file throws IOException
            // here.
            fileInputStream = appContext?.assets?.open(propertyFile)
            val props = Properties()
            props.load(fileInputStream)
            // Each key overwrites any system property of the same name, and keys left out of the
            // file keep their earlier values across repeated initialize calls.
            for ((key, value) in props) {
                System.setProperty(key.toString(), value.toString())
            }
        } catch (e: IOException) {
            // A failed read is only logged, so nothing is set, and checkRequiredConfig then fails
            // unless productName already existed as a system property.
            Logger2.errorWithThrowable("initProperties", "configuration:$propertyFile", e)
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close()
                }
            } catch (e: IOException) {
                Log.e("initProperties", "configuration:$propertyFile", e)
            }
        }
    }
}
