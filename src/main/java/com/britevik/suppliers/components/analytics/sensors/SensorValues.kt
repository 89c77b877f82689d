/*
 * Shared field values for Sensors analytics, all as inlined const val strings: numeric type codes,
 * search-type and list-source labels, live-stage and action names, and assorted source labels.
 * Several constants carry the same text, so an equality test on a received value cannot tell which
 * of them produced it. Declaration order has no effect, so typeCode3 and typeCode4 sitting before
 * typeCode2 changes nothing.
 */
package com.britevik.suppliers.components.analytics.sensors

/**
 * Sensors 字段取值。
 */
object SensorValues {
    const val typeCode1 = "1"
    const val typeCode3 = "3"
    const val typeCode4 = "4"
    const val typeCode2 = "2"
    const val productsLabel = "products"
    const val suppliersLabel = "suppliers"
    const val keywordSearch = "关键词搜索"
    const val catalogSearch = "目录搜索"
    const val imageSearch = "图片搜索"
    const val relatedSearch = "相关搜索词搜索"
    const val hotProductsByCategories = "Hot Products by Categories"
    const val liveSpecialTopic = "直播专题"
    const val mostPopularInCountry = "Most Popular in your country"
    const val lowMoqProducts = "Low MOQ Products"
    const val youMayLike = "You May Like"
    const val keywordCategoryProductList = "关键词/目录产品列表"
    const val productsPage = "Products"
    const val companyList = "公司列表"
    const val relateProductsFromSupplier = "Relate Products from This Supplier"
    const val needBulkPrice = "Need Bulk Price"
    const val needSamples = "Need Samples"
    const val minOrderQuantity = "Min.Order Quantity"
    const val needProductCatalogs = "Need Product Catalogs"
    const val previewLabel = "预告"
    const val liveLabel = "直播"
    const val replayLabel = "回放"
    const val previewPage = "预告页"
    /**
     * emptyCode, code0b and code0c all hold 0, so they are interchangeable anywhere only the value
     * is compared.
     */
    const val emptyCode = "0"
    const val livePage = "直播页"
    const val code7 = "7"
    const val replayPage = "回放页"
    /**
     * code1 equals typeCode1 and code1b, and code7 equals code7b, so a match on 1 or 7 cannot
     * recover which constant was used.
     */
    const val code1 = "1"
    const val sendMsg = "SendMsg"
    const val code0b = "0"
    const val favorite = "Favorite"
    const val code1b = "1"
    const val sendCard = "SendCard"
    const val code2 = "2"
    const val sendInquiry = "SendInquiry"
    const val code3 = "3"
    const val privateChat = "PrivateChat"
    const val code4 = "4"
    const val share = "Share"
    const val code5 = "5"
    const val subscribe = "Subscribe" // 订阅
    const val code0c = "0"
    /**
     * Same text as liveLabel; the two constants differ only by name.
     */
    const val liveLabelAlt = "直播"
    const val livePageLabel = "普通扫码"
    const val livePageTopic = "直播专题页"
    const val memberId = "扫码登录"
    const val supplierAppComponentV202202 = "供应商APP小组件V202202"
    const val memberIdAlt = "memberID"
    const val tmMessage = "TM消息"
    const val email = "邮箱"
    const val inquiryManagement = "询盘管理"
    const val product = "产品"
    const val purchaseRequirement = "采购需求"
    const val productCollection = "产品合集"
    const val refresh = "刷新"
    const val banner = "banner"
    const val code7b = "7"
    const val company = "公司"
    const val wechatLink = "wechatlink"
    const val rfq = "RFQ"
    const val autonomous = "autonomous"
    const val postSourcingRequest = "Post Sourcing Request Now"
    const val deeplink = "deeplink"
    const val postRfq = "Post RFQ"
    const val video = "video"
    const val discover = "Discover"
    const val productInquiry = "产品询盘"
    const val supplierInquiry = "公司询盘"
}
