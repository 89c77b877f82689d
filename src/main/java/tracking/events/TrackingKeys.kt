/*
 * Holds the string keys and values placed into tracking parameter maps: KEY_ constants name the
 * map entries and VALUE_ constants fill them. KEY_MODULE and KEY_ST are used by the listener-based
 * click and page calls, while KEY_MODULE_NAME, KEY_ELE_ST and KEY_PGCTNT are used by the supplier
 * page event.
 */
package tracking.events

/**
 * 埋点通用常量（页面 st / module）
 */
object TrackingKeys {
    const val VALUE_TRANSFER_LIST = "transfer_list"
    const val VALUE_CODE_182 = "182"

    const val KEY_PRODUCT_ID = "productId"
    const val KEY_COMPANY_ID = "companyId"
    const val VALUE_CODE_60 = "60"
    const val VALUE_PROD_CARD = "prod_card"
    const val VALUE_CODE_30 = "30"
    const val VALUE_PROD_TXT = "prod_txt"
    const val VALUE_CODE_463 = "463"
    const val VALUE_CODE_464 = "464"
    const val VALUE_CODE_114 = "114"
    const val VALUE_PLACE_ORDER = "place_order"
    /**
     * Equal to VALUE_CODE_463, so reports using either constant carry the same st string.
     */
    const val VALUE_CODE_463_ALIAS = "463"
    const val VALUE_TM_TRANS = "tm_trans"
    const val VALUE_CODE_411 = "411"
    const val VALUE_CODE_412 = "412"
    const val VALUE_CODE_413 = "413"
    const val VALUE_CODE_414 = "414"
    const val VALUE_CODE_249 = "249"
    const val VALUE_CODE_93 = "93"

    // ==================== 公共字段（module / st） ====================
    const val KEY_MODULE = "module"
    const val KEY_ST = "st"

    const val KEY_MODULE_NAME = "module_name"
    const val KEY_ELE_ST = "ele_st"
    const val KEY_PGCTNT = "pgctnt"
    /**
     * These two keys go inside the JSON string stored under KEY_PGCTNT, not directly into the
     * parameter map.
     */
    const val KEY_PG_TYPE = "pg_type"
    const val KEY_PG_SUBTYPE = "pg_subtype"

    const val VALUE_CODE_105 = "105"
    const val VALUE_CODE_10550 = "10550"
    const val VALUE_LAB_FILTER = "tm_user_lab_filter"
    const val VALUE_LAB_OVERVIEW = "tm_user_lab_overview"
    const val VALUE_LAB_MANAGE = "tm_user_lab_manage"
    const val VALUE_CODE_449 = "449"

    const val VALUE_CODE_450 = "450"

    // ==================== 顶部/快捷功能入口 ====================
    const val VALUE_TOP_FUNCTION = "top_function"
    const val VALUE_CODE_38 = "38"

    const val VALUE_QUIK_FUNCTION = "quik_function"
    const val VALUE_CODE_481 = "481"



}
