/*
 * Wraps a ReplyMail as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.message.reply;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 *
 * 回复一封邮件的响应数据
 */
public class ReplyMailRsp extends BaseResponse {

    public ReplyMail content;
}
