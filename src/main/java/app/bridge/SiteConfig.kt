/*
 * Holds site-wide constants: the host name, a currency-code key and three integer codes.
 */
package app.bridge

/**
 * 站点常量配置
 */
object SiteConfig {
    /**
     * 站点的 host
     */
    const val SITE_HOST = "tradeportal.example"

    /**
     * 货币代码键
     */
    const val CURRENCY_CODE = "ccy"

    const val CODE_10020 = 10020

    const val CODE_10021 = 10021

    const val CODE_10022 = 10022
}
