/*
 * Page-name strings for Sensors analytics, held as const val so the compiler copies each literal
 * into every use site, which means editing a value requires rebuilding the modules that use it.
 * Most values are Chinese text, while live is lowercase English.
 */
package com.britevik.suppliers.components.analytics.sensors

/**
 * Sensors 页面名称取值。
 */
object PageNames {
    const val homePage = "首页"
    const val keywordCategoryListPage = "关键词/目录列表页"
    const val companyList = "公司列表"
    const val productDetailPage = "产品详情页"
    const val exhibitionCompanyDetailPage = "展示厅公司详情页"
    const val buyerIdentity = "买家身份"
    const val buyerIndustry = "买家行业"
    const val buyerEmail = "买家邮箱"
    const val inquiryBasket = "询盘篮"
    const val productSupplierListPage = "产品/公司列表页"
    const val newsList = "资讯列表"
    const val newsDetail = "资讯详情"
    const val splashAd = "开屏广告"
    const val popupAd = "插屏广告"
    const val live = "live"
    const val liveHall = "直播大厅"
    const val cloudPreheatPage = "云展预热页"
    const val cloudMainVenue = "云展主会场"
    const val cloudBranchVenue = "云展分会场"
    const val exhibitionHomePage = "展示厅首页"
    const val livePageSpecial = "直播专题页"
}
