/*
 * Holds the join-info page URL and a list of allowed domains.
 */
package app.config5

object JoinConfig {
    /**
     * 招商信息主页url
     */
    val joinInfoUrl = "https://www.trade-portal.example/advance/join-info.do"

    /**
     * 允许的域名列表
     */
    val allowedDomains = listOf("myqcloud.com", "tencentcos.cn")
}
