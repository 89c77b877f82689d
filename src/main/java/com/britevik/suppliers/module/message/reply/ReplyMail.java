/*
 * Plain holder for string identifiers returned after a mail reply; each field is null until set.
 */
package com.britevik.suppliers.module.message.reply;

/**
 *
 * 回复邮件的响应数据对象
 */

public class ReplyMail {

    public String replyId;

    public String tmUserId;

    public String svrMsgId;

    public String replyOutboxId;

    //回复的邮件对应的询盘Id
    public String inquiryId;
}
