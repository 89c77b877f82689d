/*
 * Gathers the fixed web addresses the app opens or calls. These cover company and supplier policy
 * pages, a bundled asset page, translation and dictionary endpoints, sign-in, coupons, calendar,
 * log-off, guide and sharing pages. Two helpers build the calendar addresses from a date string
 * and the configured product name.
 */
package app.web

import app.config2.CommonConfig2

object UrlConstants {

    const val ABOUT_US_URL = "https://m.trade-portal.example/html/forApp/about_us.html"
    const val SUPPLIER_POLICY_URL = "https://m.trade-portal.example/html/forApp/supplier_popicy.html"
    const val SUPPLIER_INFO_COLLECTION_URL = "https://m.trade-portal.example/html/forApp/supplier_info_collection.html"
    const val SUPPLIER_THIRD_PARTY_SDK_URL = "https://m.trade-portal.example/html/forApp/supplier_third_party_sdk.html"
    const val CERTIFICATES_URL = "https://m.trade-portal.example/supplier/certificates.html"
    const val BUSINESS_CHECK_URL = "https://zzlz.gsxt.gov.cn/businessCheck/verifKey.do?showType=p&serial=32000020190705114322000017105695-SAIC_SHOW_10002020190711102341213&signData=MEQCIIAnKjxBkr0VaQKvcJnzx/WH7g3nCu77b21Q5fM0I+D1AiD0tc2+uucIbMQE7CQTpZbinj0DZo24lcrnuAFgJRAykg=="
    const val APPLY_URL = "file:///android_asset/html/apply.html"
    const val YOUDAO_TRANSLATE_URL = "http://fanyi.youdao.com/openapi.do"
    const val BAIDU_DICTIONARY_URL = "http://apis.baidu.com/apistore/tranlateservice/dictionary"
    const val SIGN_IN_URL = "https://login.trade-portal.example/sign-in/"

    const val COUPON_LIST_URL = "https://m.trade-portal.example/vo/supplier/coupon/mine/list"

    const val CALENDAR_APP_URL = "https://activity.trade-portal.example/calendar/touch/index?isApp=true"

    const val CALENDAR_URL = "https://activity.trade-portal.example/calendar/touch/index"

    const val LOG_OFF_URL = "https://m.trade-portal.example/vo/log-off.html"

    @JvmStatic
    fun buildCalendarUrl(dataTime: String): String = "$CALENDAR_URL?dataTime=$dataTime&app=${CommonConfig2.productName}"

    @JvmStatic
    fun buildAppCalendarUrl(dataTime: String): String = "$CALENDAR_APP_URL&dataTime=$dataTime&app=${CommonConfig2.productName}"

    const val RECOMMEND_URL = "https://service1.trade-portal.example/app/recommend/10936.htm"
    const val GUIDE_URL = "https://service.trade-portal.example/help/guide/shangjironghe/16311.htm"
    const val ICP_RECORD_URL = "https://beian.cac.gov.cn/"

    /**
     * Ends with "topoffset=" and no value, so any text appended becomes that parameter's value.
     */
    const val MEDAL_WALL_SHARE_URL = "https://membercenter.trade-portal.example/snsshare.do?xcase=medalWall&source=app&topoffset="

}
