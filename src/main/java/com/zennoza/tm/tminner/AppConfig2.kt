package com.zennoza.tm.tminner

import android.content.Context
import app.config2.CommonConfig2
import com.zennoza.tm.tminner.util.AppTypeChecker
import org.json.JSONObject

/**
 * The TM SDK's settings for the app it runs in: which side the app is (from the product name),
 * the edition switches, the server and link addresses (from the mt-sdk conf file that
 * SdkBootstrap loads into the system properties) and the tags that mark media in a message body.
 *
 * This build is the domestic supplier edition: the overseas/multi-language switches are off, so the
 * SDK talks to the server in "zh", and the variant switches keep their default branch.
 */
object AppConfig2 {

    private const val OVERSEAS = false

    /** Permissions go through the requester the host app injects, not straight to the system. */
    private const val SYSTEM_PERMISSION_REQUEST = false

    private const val IMAGE_TAG = "/:b0"
    private const val VOICE_TAG = "/:voice"
    private const val VIDEO_TAG = "/:video"
    private const val FILE_TAG = "/:offline_file"
    private const val RESOURCE_TEXT_TAG = "/:resource_text"
    private const val ORDER_TAG = "/:order"
    private const val NOTICE_TAG = "/:notice"
    private const val AT_USER_TAG = "/:at_user"
    private const val AT_ALL_TAG = "/:at_all"
    private const val TEXT_TAG = ""

    private var baseUrl: String? = null
    private var linkDomains: Array<String> = emptyArray()
    private var serverAddresses: Array<String> = emptyArray()
    private var tcpLinkAddresses: Array<String> = emptyArray()
    private var backupDomain: String? = null
    private var tcpLinkOverride: String? = null

    @JvmStatic
    fun getInstance(): AppConfig2 = this

    @JvmStatic
    fun instance(): AppConfig2 = this

    /** Reads the server and link addresses that the conf file put into the system properties. */
    fun init() {
        baseUrl = System.getProperty("baseUrl")
        linkDomains = list("linkDomains")
        serverAddresses = list("serverAddresses")
        tcpLinkAddresses = list("tcpLinkAddresses")
        backupDomain = System.getProperty("backupDomain")
        tcpLinkOverride = System.getProperty("tcpLinkOverride")
    }

    fun init(context: Context?) {
        init()
    }

    private fun list(key: String): Array<String> =
        System.getProperty(key).orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

    @JvmStatic
    fun getBaseUrl(): String {
        if (baseUrl == null) init()
        return baseUrl.orEmpty()
    }

    @JvmStatic
    fun getServerUrl(): String = getBaseUrl()

    @JvmStatic
    fun getLinkDomains(): Array<String> = linkDomains

    @JvmStatic
    fun getServerAddresses(): Array<String> = serverAddresses

    @JvmStatic
    fun getTcpLinkAddresses(): Array<String> = tcpLinkAddresses

    @JvmStatic
    fun getBackupDomain(): String? = backupDomain

    @JvmStatic
    fun getTcpLinkOverride(): String? = tcpLinkOverride

    /** The product name, as the host app's user agent shows it. */
    @JvmStatic
    fun getAppTag(): String = CommonConfig2.getProductName().orEmpty()

    // Which side of the chat the app is.

    @JvmStatic
    fun isSupplier(): Boolean = AppTypeChecker.isSupplier()

    @JvmStatic
    fun isSupplierSide(): Boolean = isSupplier()

    @JvmStatic
    fun isBuyer(): Boolean = AppTypeChecker.isNotSupplier()

    @JvmStatic
    fun isBuyerApp(): Boolean = isBuyer()

    @JvmStatic
    fun isBuyerMode(): Boolean = isBuyer()

    @JvmStatic
    fun isBuyerClient(): Boolean = isBuyer()

    @JvmStatic
    fun isMicApp(): Boolean = isBuyer()

    /** The SDK runs inside a host app, not as the standalone TM app. */
    @JvmStatic
    fun isTmEnv(): Boolean = false

    @JvmStatic
    fun isTmApp(): Boolean = isTmEnv()

    // Edition and language: off in the domestic edition, where the SDK uses "zh".

    @JvmStatic
    fun isOverseas(): Boolean = OVERSEAS

    @JvmStatic
    fun isOverseasMode(): Boolean = OVERSEAS

    @JvmStatic
    fun isInternational(): Boolean = OVERSEAS

    @JvmStatic
    fun isInternationalVersion(): Boolean = OVERSEAS

    @JvmStatic
    fun isDomestic(): Boolean = !OVERSEAS

    @JvmStatic
    fun isLocaleEnabled(): Boolean = OVERSEAS

    @JvmStatic
    fun isMultiLanguage(): Boolean = OVERSEAS

    @JvmStatic
    fun useSdkLanguage(): Boolean = OVERSEAS

    @JvmStatic
    fun useConfiguredLanguage(): Boolean = OVERSEAS

    @JvmStatic
    fun isTranslateEnabled(): Boolean = OVERSEAS

    @JvmStatic
    fun isChinese(): Boolean = OVERSEAS

    @JvmStatic
    fun isEnglish(): Boolean = OVERSEAS

    @JvmStatic
    fun isEnglishVersion(): Boolean = OVERSEAS

    @JvmStatic
    fun needsWordSpacing(): Boolean = OVERSEAS

    // Variant switches: every one keeps the default branch.

    @JvmStatic
    fun isEnabled(): Boolean = false

    @JvmStatic
    fun isSimpleMode(): Boolean = false

    @JvmStatic
    fun isAlternateMode(): Boolean = false

    @JvmStatic
    fun isAlternateStyle(): Boolean = false

    @JvmStatic
    fun isNewStyle(): Boolean = false

    @JvmStatic
    fun isSpecialMode(): Boolean = false

    @JvmStatic
    fun useAlternateTheme(): Boolean = false

    @JvmStatic
    fun isIconVariantEnabled(): Boolean = false

    @JvmStatic
    fun isAssistantMode(): Boolean = false

    @JvmStatic
    fun isRestricted(): Boolean = false

    @JvmStatic
    fun isToastSuppressed(): Boolean = false

    @JvmStatic
    fun isAssignCheckSkipped(): Boolean = false

    @JvmStatic
    fun isPendReplyKept(): Boolean = false

    @JvmStatic
    fun isAssignDetailHidden(): Boolean = false

    @JvmStatic
    fun shouldHideAssignDetail(): Boolean = isAssignDetailHidden()

    @JvmStatic
    fun hideRemark(): Boolean = false

    @JvmStatic
    fun isRemarkHidden(): Boolean = hideRemark()

    @JvmStatic
    fun isHideDetail(): Boolean = hideRemark()

    @JvmStatic
    fun isHideFileStatus(): Boolean = false

    @JvmStatic
    fun shouldHideFileStatus(): Boolean = isHideFileStatus()

    @JvmStatic
    fun isFileStatusHidden(): Boolean = isHideFileStatus()

    @JvmStatic
    fun isStatusHidden(): Boolean = isHideFileStatus()

    /** RTC calls are on. */
    @JvmStatic
    fun isFeatureEnabled(): Boolean = true

    /** The translate entry is on. */
    @JvmStatic
    fun isSupported(): Boolean = true

    /**
     * The BOM assignment features are on for this login (the login's BOM switch, see
     * ContactTypes.getBomMsgTypes); false before a login.
     */
    @JvmStatic
    fun isBomClient(): Boolean = com.zennoza.tm.tminner.mtcore.MTCoreData.getDefault().isBomGlobalSwitch

    /** Inquiry cards are synced where they arrive: in the supplier app. */
    @JvmStatic
    fun isInquirySyncEnabled(): Boolean = isSupplier()

    @JvmStatic
    fun isInquiryEnabled(): Boolean = isInquirySyncEnabled()

    // Tracking: on, with the event codes.

    @JvmStatic
    fun isTrackDisabled(): Boolean = false

    @JvmStatic
    fun isReportDisabled(): Boolean = false

    @JvmStatic
    fun isTrackEnabled(): Boolean = !isTrackDisabled()

    @JvmStatic
    fun isTrackByEventCode(): Boolean = true

    @JvmStatic
    fun useNewEventCodes(): Boolean = isTrackByEventCode()

    // Permissions.

    @JvmStatic
    fun isUseSystemPermission(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun useSystemPermissionRequest(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun useSystemPermissionDialog(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun needOriginalRuntimePermission(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun isRequestPermissionDirectly(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun isRuntimePermissionSupported(): Boolean = SYSTEM_PERMISSION_REQUEST

    @JvmStatic
    fun useBuiltInPermissionRequest(): Boolean = SYSTEM_PERMISSION_REQUEST

    // Logging follows the app's log switch.

    @JvmStatic
    fun isDebugLog(): Boolean = CommonConfig2.isEnableLog()

    @JvmStatic
    fun isDebugMode(): Boolean = isDebugLog()

    @JvmStatic
    fun isLogFileEnabled(): Boolean = isDebugLog()

    // Tags that mark media in a message body.

    @JvmStatic
    fun getImageTag(): String = IMAGE_TAG

    @JvmStatic
    fun getMediaTag(): String = IMAGE_TAG

    @JvmStatic
    fun getCustomEmojiTag(): String = IMAGE_TAG

    @JvmStatic
    fun getImageMediaTag(): String = IMAGE_TAG

    @JvmStatic
    fun getPictureMessageTag(): String = IMAGE_TAG

    @JvmStatic
    fun getImageMessageText(): String = IMAGE_TAG

    @JvmStatic
    fun getImageMsgFlag(): String = IMAGE_TAG

    @JvmStatic
    fun getItemMessageFlag(): String = IMAGE_TAG

    @JvmStatic
    fun getPicMessageTag(): String = IMAGE_TAG

    @JvmStatic
    fun getDefaultMessage(): String = IMAGE_TAG

    @JvmStatic
    fun getVoiceMessageFlag(): String = VOICE_TAG

    @JvmStatic
    fun getAudioMsgFlag(): String = VOICE_TAG

    @JvmStatic
    fun getVoiceMessageTag(): String = VOICE_TAG

    @JvmStatic
    fun getVideoTag(): String = VIDEO_TAG

    @JvmStatic
    fun getVideoMsgFlag(): String = VIDEO_TAG

    @JvmStatic
    fun getSkipMessageFlag(): String = FILE_TAG

    @JvmStatic
    fun getFileMessageTag(): String = FILE_TAG

    @JvmStatic
    fun getEmptyMessageFlag(): String = TEXT_TAG

    @JvmStatic
    fun getTextMessageTag(): String = TEXT_TAG

    @JvmStatic
    fun getResourceTextMediaTag(): String = RESOURCE_TEXT_TAG

    @JvmStatic
    fun getOrderMessageTag(): String = ORDER_TAG

    @JvmStatic
    fun getNoticeMessageText(): String = NOTICE_TAG

    @JvmStatic
    fun getAtDefaultPrefix(): String = AT_USER_TAG

    @JvmStatic
    fun getAtAllPrefix(): String = AT_ALL_TAG

    /** The content of an image message: the uploaded file id and the image size. */
    @JvmStatic
    fun buildImageContent(fileId: String?, width: Int, height: Int): String =
        JSONObject().put("fileId", fileId).put("width", width).put("height", height).toString()
}
