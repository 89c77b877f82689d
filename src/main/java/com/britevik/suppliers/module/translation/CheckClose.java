/*
 * Holds the translation switch status string from the close check, on top of BaseResponse fields.
 */
package com.britevik.suppliers.module.translation;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class CheckClose extends BaseResponse {
    public String translateStatus; // 开启状态
}
