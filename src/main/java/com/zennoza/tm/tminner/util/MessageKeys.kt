/*
 * Groups String and Int constants that their comments sort into behaviour keys, message
 * parameters, TM receipt fields, push receipt fields, return values, probe tracking fields and
 * value sets. All are const val in a companion object, so callers write MessageKeys.name and the
 * compiler inlines each literal. Constant names and values follow different case styles, so the
 * value, not the name, is what a JSON key or comparison actually uses.
 */
package com.zennoza.tm.tminner.util

/**
 * Members live only in the companion object; an instance of this class carries nothing.
 */
class MessageKeys {
    companion object {

        /** 行为关键字 */
        const val channelId = "channelId"     //通道ID
        const val appRunInBackgroundEvent = "onAppRunInBackground"  // app 后台事件
        const val defense = "defense"          // 防御
        const val fromEntry = "fromEntry"      // 入口ID

        /**  消息相关参数 */
        const val serverMsgId = "svrMsgId"  // 服务器消息ID
        const val challenId = "challenId"  // 消息ID
        /**
         * msgType holds camelCase "msgType" while msgTypeKey below holds snake_case "msg_type", so
         * pick by the key format the target expects.
         */
        const val msgType = "msgType" //消息类型
        const val sdkVersion = "sdkVersion"  // SDK版本号
        const val language = "language" // 语言
        const val pid = "pid"
        const val quoteMsgType = "quote_msg_type"
        /**
         * isQuoteReply is camelCase although its neighbours quote_msg_type and record_id are
         * snake_case.
         */
        const val isQuoteReply = "isQuoteReply"
        const val recordId = "record_id"

        /**
         * TM 回执
         */
        const val msgTypeKey = "msg_type"
        const val reportTime = "report_time"
        const val toUserId = "to_user_id"
        const val fromTmUserId = "from_tm_user_id"
        const val tmUserId = "tm_user_id"
        const val platformType = "platform_type"
        /**
         * distributionId holds camelCase "distributionId", while distributionIdKey further down
         * holds "distribution_id".
         */
        const val distributionId = "distributionId"
        const val receiveTms = "receive_tms"
        /**
         * The message-kind values are Chinese labels, so any comparison with them must use these
         * exact characters; the set continues after the blank line.
         */
        const val textType = "文本"
        const val imageType = "图片"
        const val voiceType = "语音"
        const val voiceCallType = "语音通话"
        const val videoCallType = "视频通话"
        const val linkType = "链接"

        const val orderCardType = "订单卡片"
        const val smallVideoType = "小视频"
        const val inquiryType = "询盘"
        const val fileType = "文件"


        /** TM 回执最新版本号 */
        const val currentSchemaVersion = 2

        /**
         * 接收消息回执相关参数
         *
         * */
        const val receiveType = "receive_type"
        /**
         * channelKey is plain "channel", not the "channelId" held by channelId.
         */
        const val channelKey = "channel"
        /**
         * The value keeps a capital TM although the constant name does not.
         */
        const val isTmConnected = "isTMConnected"
        const val reSetConnectStatusSoft = "reSetConnectStatus_soft"
        const val reSetConnectStatusLogin = "reSetConnectStatus_login"
        const val pushReceiptTms = "push_receipt_tms"
        /**
         * distributionTms and distributionTmsKey differ only in style: "distributionTms" versus
         * "distribution_tms".
         */
        const val distributionTms = "distributionTms"
        const val distributionTmsKey = "distribution_tms"
        const val distributionIdKey = "distribution_id"


        /**
         * 推送消息回执相关参数
         *
         * */
        const val extra = "extra"
        const val pushMsgId = "push_msg_id"
        const val pushMsgType = "push_msg_type"
        const val pushCreateTms = "push_create_tms"

        /**返回值参数 */
        const val resultKey = "result"
        const val costMs = "cost_ms"
        const val pushResultTms = "push_result_tms"

        const val ip = "ip"
        const val msgId = "msg_id"
        const val loginId = "login_id"
        const val schemaVersion = "schema_version"
        const val versionFlag = "version_flag"

        const val isFirst = "is_first"

        /** tcp类型 */
        const val tcpType = "tcp"

        /** 试探事件埋点 */
        const val serverIp = "server_ip"        //ip
        const val deviceId = "device_id"        //设备号
        const val tmLoginUserId = "tm_login_user_id" //用户id
        const val probeSource = "probe_source"    //试探来源
        const val serverHost = "server_host"      //server域名
        const val link = "link"                      //tm链接
        const val fetchTms = "fetch_tms"            //拉取时间
        const val connType = "conn_type"             //链接类型
        const val connId = "conn_id"                //链接id
        const val msgTypeCd = "msg_type_cd"         //消息类型
        const val distributionType = "distribution_type" //消息分发类型
        const val phase = "phase"                              //阶段
        const val reason = "reason"                          // 原因
        const val errorCode = "error_code"               //错误码
        const val bizId = "biz_id"                          //业务id
        const val tagB0 = "b0"
        const val userLogin = "user_login"
        const val retryCount = "retry_count"
        const val netType = "net_type"                      //网络类型

        const val dns = "dns"
        /**
         * This has the same value as tcpType, so both match the same string.
         */
        const val tcpChannel = "tcp"
        const val voiceChannel = "voice"
        const val fail = "fail"
        const val failFinally = "fail_finally"
        const val success = "success"
        const val reconnectSuccess = "reconnect_success"

        const val userProbe = "user_probe"

        /** 错误类型 **/
        const val dnsFailCode = "DNS_FAIL"
        /**
         * Error code values are upper snake case, unlike the lower-case fail and success values
         * above.
         */
        const val tcpTimeoutCode = "TCP_TIMEOUT"
        const val tcpRefusedCode = "TCP_REFUSED"
        const val netUnreachableCode = "NET_UNREACHABLE"
        const val unknownCode = "UNKNOWN"

        /** 网络类型取值 */
        const val netTypeWifi = "wifi"
        const val netTypeEthernet = "ethernet"
        const val netTypeMobile = "mobile"
        const val netTypeUnknown = "unknown"

        const val time = "time"
        /**
         * The backslash keeps a literal dollar sign; without it Kotlin reads $sf_msg_id as a
         * string template referring to an identifier, which a const val cannot hold.
         */
        const val sfMsgId = "\$sf_msg_id"
        const val sfSendId = "\$sf_send_id"
        const val sfChannelId = "\$sf_channel_id"
        const val sfPlanId = "\$sf_plan_id"
        const val sfPlanIdVirtual = "\$sf_plan_id_virtual"
        const val sfChannelCategory = "\$sf_channel_category"
        /**
         * codeOne to codeThree are Strings while statusOne and statusZero are Ints, so "1" never
         * equals 1 when compared.
         */
        const val codeOne = "1"
        const val codeTwo = "2"
        const val codeThree = "3"

        const val statusOne = 1
        const val statusZero  = 0

        /**
         * From here to the end, each value repeats its constant name exactly, in camelCase.
         */
        const val connectNextDomain = "connectNextDomain"
        const val getAvailableLink = "getAvailableLink"
        const val checkReConnect = "checkReConnect"
        const val noNetwork = "noNetwork"
        const val onScreenStatus = "onScreenStatus"
        const val onCheckNetWork = "onCheckNetWork"
        const val duplicateChannelRejected = "duplicateChannelRejected" //重复创建
        const val readEofMismatch = "readEofMismatch"

    }
}
