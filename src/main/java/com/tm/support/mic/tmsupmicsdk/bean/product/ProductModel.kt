package com.tm.support.mic.tmsupmicsdk.bean.product

/**
 * 产品信息类型
 */
data class ProductModel(

    /**
     * 终端用户商家ID
     */
    var comId: String? = null,
    /**
     * 产品ID
     */
    var prodId: String? = null,
    /**
     * 产品名称
     */
    var prodName: String? = null,
    /**
     * 产品图URL
     */
    var prodImgUrl: String? = null,
    /**
     * *产品详情连接
     */
    var prodDetailUrl: String? = null,
    /**
     * 价格
     */
    var prodPrice: String? = null,
    /**
     * 币种
     */
    var priceUnit: String? = null,
    /**
     * 最小起订量
     */
    var minOrder: String? = null,
    /**
     * 数量单位
     */
    var minOrderUnit: String? = null,
    /**
     * 上下架状态
     */
    var prodStatus: Int? = null


)
