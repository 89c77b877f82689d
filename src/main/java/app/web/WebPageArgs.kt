/*
 * Collects the intent keys and request codes shared by screens that host web pages. It also holds
 * one mutable H5SchemeObj slot that is visible process-wide.
 */
package app.web

import com.britevik.suppliers.module.h5.H5SchemeObj

object WebPageArgs {

    @JvmField val SERVICE_CODE = "serviceCode"
    @JvmField val ADD_ACCOUNT = "addAccount"
    @JvmField val FROM_SWITCH_ACCOUNT = "fromSwitchAccount"
    @JvmField val SHOW_LOGIN_NAME = "showLoginName"
    @JvmField val LOGIN_REQUEST_CODE = 10020
    @JvmField val SWITCH_ACCOUNT_REQUEST_CODE = 10021
    /**
     * 0x1014 is 4116 in decimal, which differs from the 10020 and 10021 codes above.
     */
    @JvmField val FILE_CHOOSER_REQUEST_CODE = 0x1014
    @JvmField val TARGET_URI = "targetUri"
    @JvmField val TITLE = "tittle"

    @JvmField val WEB_PAGE_SHOW_NATIVE_TITLE = "intent_key_web_page_is_show_native_title"
    @JvmField val WEB_PAGE_PROGRESS_TYPE = "intent_key_web_page_progress_type"
    @JvmField val WEB_PAGE_TYPE = "intent_key_web_page_type"
    @JvmField val WEB_PAGE_FULL_SCREEN = "intent_key_web_page_full_screen"
    @JvmField val WEB_PAGE_MINI_APP_PARAMS = "intent_key_web_page_mini_app_params"
    @JvmField val WEB_PAGE_ENABLE_COOKIE = "intent_key_web_page_enable_cookie"
    @JvmField val WEB_PAGE_SHOW_FLOAT_BAR = "intent_key_web_page_show_float_bar"
    @JvmField val WEB_PAGE_SHOW_FLOAT_MORE = "intent_key_web_page_show_float_more"
    /**
     * Unlike its neighbours, this key is upper case, so extras must be read with this exact
     * constant.
     */
    @JvmField val WEB_PAGE_SHOW_FLOAT_CLOSE = "INTENT_KEY_WEB_PAGE_SHOW_FLOAT_CLOSE"
    @JvmField val WEB_PAGE_APPLET_ID = "intent_key_web_page_applet_id"
    @JvmField val WEB_PAGE_ENABLE_STATUS_BAR = "intent_key_web_page_enable_status_bar"
    @JvmField val WEB_PAGE_FITS_SYSTEM_WINDOWS = "intent_key_web_page_fitssystemwindows"
    @JvmField val WEB_PAGE_HIDE_FLOAT_ACTION = "intent_key_web_page_hide_float_action"

    @JvmField val MESSAGE_PARAM = "messageParam"
    @JvmField val FROM_WIDGET = "fromWidget"


    /**
     * One shared slot: the last writer wins, and nothing in this object ever clears it.
     */
    @JvmStatic var h5SchemeObj: H5SchemeObj? = null
    @JvmField val H5_SCHEME_OBJ_KEY = "H5schemeObj"
    @JvmField val ACTION = "action"
    @JvmField val TARGET = "target"
    @JvmField val AREA_CODE = "areaCode"


    /**
     * Has an empty body, so calling it only triggers the object's class initialisation.
     */
    @JvmStatic
    fun init() {

    }
}
