/*
 * Names the events reported for failed uploads and downloads, fetch timeouts, and message sending,
 * resending and recovery. Each constant carries an eventName string that matches its own name in
 * lowercase, e.g. TM_UPLOAD_FAIL holds tm_upload_fail.
 */
package com.zennoza.tm.tminner.util

enum class TmEvent(val eventName: String) {
    // ===== 上传/下载异常 =====
    TM_UPLOAD_FAIL("tm_upload_fail"),
    TM_DOWNLOAD_FAIL("tm_download_fail"),

    // ===== 网络异常 =====
    TM_FETCH_OFFLINE_MSG_TIMEOUT("tm_fetch_offline_msg_timeout"),
    TM_FETCH_CONVERSATION_TIMEOUT("tm_fetch_conversation_timeout"),
    TM_LOAD_MORE_CONVERSATION_TIMEOUT("tm_load_more_conversation_timeout"),

    // ===== 消息异常 =====
    TM_SEND_MSG_FAIL("tm_send_msg_fail"),
    TM_RESEND_MSG_FAIL("tm_resend_msg_fail"),
    TM_RESEND_MSG_SUCCESS("tm_resend_msg_success"),

    TM_PENDING_MSG_RECOVERED("tm_pending_msg_recovered"),
    TM_SEND_MSG_CONSUME_TIME_MISS("tm_send_msg_consume_time_miss"),
    TM_SEND_MSG_TCP_UNCONNECTED("tm_send_msg_tcp_unconnected"),
    TM_SEND_MSG_EXCEPTION("tm_send_msg_exception"),
}
