/*
 * Response type that adds one optional ProductModel, held in content, to BaseResponse.
 */
package com.tm.support.mic.tmsupmicsdk.bean.product

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * content defaults to null, so readers must handle a missing product.
 */
data class ProductRespInfo(
    /**
     * 代表产品信息的实体对象
     */
    var content: ProductModel? = null
) : BaseResponse()
