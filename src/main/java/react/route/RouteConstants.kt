/*
 * Groups page-name strings, route parameter keys and integer codes as compile-time constants;
 * several names share one string value, so any of them matches the same page.
 */
package react.route

/**
 * RN跳转路由常量定义
 */
object RouteConstants {
    
    // ==================== 可用页面列表 ====================
    const val PAGE_SUBMIT_RECEIPT = "SubmitReceipt"
    const val PAGE_BLACK_LIST = "BlackList"
    const val PAGE_OPERATE_RESULT = "OperateResult"
    const val PAGE_BANK_TRANSFER = "BankTransfer"
    const val PAGE_ONLINE_TRADING = "OnlineTrading"
    const val PAGE_MARKETING = "Marketing"
    /**
     * Holds the same string as PAGE_ONLINE_TRADING, so a check against either gives the same
     * result; changing only one would split them.
     */
    const val PAGE_ONLINE_TRADING_ALIAS = "OnlineTrading"
    const val PAGE_ASSOCIATES_LIST = "AssociatesList"
    const val PAGE_MEMBER_PROFILE = "MemberProfile"
    const val PAGE_SUBSCRIPTION_LIST = "SubscriptionList"
    const val PAGE_SUBSCRIPTION_DETAIL = "SubscriptionDetail"
    const val PAGE_MY_FAVORITES = "MyFavorites"
    const val PAGE_BONUS_POINTS = "BonusPoints"
    
    // ==================== 参数 Key ====================
    const val KEY_TARGET_PAGE_ID = "targetPageId"
    const val KEY_TARGET_PAGE_NAME = "targetPageName"
    const val KEY_INITIAL_ROUTE_NAME = "initialRouteName"
    const val KEY_TARGET_REACT_PAGE_BUNDLE = "targetReactPageBundle"
    const val KEY_TARGET_PARAMS_MAP = "targetParamsMap"
    const val KEY_SHOW_IN_CURRENT_BUNDLE_CONTAINER = "showInCurrentBundleContainer"
    const val KEY_SHOW_IN_CURRENT_BUNDLE_CONTAINER_BY_PAGE = "showInCurrentBundleContainerByPage"
    
    const val CODE_101 = 101
    const val CODE_102 = 102
    const val CODE_103 = 103
    const val CODE_1000 = 1000
    
    const val PAGE_SEARCH_RESULT = "SearchResult"
    const val PAGE_SEARCH_RESULT_LIST = "SearchResultList"
    const val PAGE_VENUE_LIST = "VenueList"
    const val PAGE_LIVE_TOGETHER = "LiveTogether"
    const val PAGE_MAIN_VENUE = "MainVenue"
    const val PAGE_SUB_VENUE = "SubVenue"
    const val PAGE_MEMBER_CENTER = "MemberCenter"
    const val PAGE_TRADE = "Trade"
    /**
     * This constant and the BLACK_LIST, ORDER and SEARCH_RESULT aliases below repeat strings
     * defined earlier, so each alias resolves to the same page name as its original.
     */
    const val PAGE_ONLINE_TRADING_ALIAS_2 = "OnlineTrading"
    const val PAGE_ORDER_LIST = "OrderList"
    const val PAGE_ORDER = "Order"
    const val PAGE_BLACK_LIST_ALIAS = "BlackList"
    const val PAGE_ORDER_ALIAS = "Order"
    const val PAGE_SEARCH_RESULT_ALIAS = "SearchResult"
}
