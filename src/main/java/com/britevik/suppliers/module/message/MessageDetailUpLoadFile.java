/*
 * Extends BaseResponse, adding only a string content field.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Description :上传文件的返回结果
 */

public class MessageDetailUpLoadFile extends BaseResponse{
    public String content;
}
