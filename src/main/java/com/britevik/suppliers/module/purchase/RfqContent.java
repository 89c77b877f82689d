/*
 * Response wrapper whose content field carries an RfqDetail.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Description : 获取询盘详情返回信息
 */

public class RfqContent extends BaseResponse {
    public RfqDetail content;//询盘实体详情
}
