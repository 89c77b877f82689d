/*
 * Lists the tracking events, each carrying the exact name string that getValue returns for
 * reporting. Constant names and their strings often differ in case or wording. For example,
 * tmTrans gives "tmtrans" and SendQueryTextCharCount gives "char_count". Use getValue(), not
 * name(), whenever the reported string matters.
 */
package com.zennoza.tm.tminner.util;

public enum TrackEventName {
    /**
     * This constant and SendProductCard carry the same string, "SendProductCard", so reports from
     * the two cannot be told apart.
     */
    SendProductCardClick("SendProductCard"),//发送商品卡片数量
    tmTrans("tmtrans"),//人工接待
    tmAutoTrans("auto_tmtrans"),//机器人接待
    supAppClick("sup_app_click"),//机器人推送应用点击
    tmcontactsearch("tmcontactsearch"),//查询指定条件联系人事件

    ImageDownLoadFail("ImageDownLoadFail"),
    ImageUploadFail("ImageUploadFail"),
    FetchMergeMessageList("fetchMergeMessageList"),
    ContentClick("ContentClick"),
    ContentExpose("ContentExpose"),
    TM_APP_click("TM_APP_click"),
    ReadServiceMessage("ReadServiceMessage"),
    ConversationLoad("ConversationLoad"),
    /**
     * These two names drop the "ed" that their strings carry. EnterTMChatLogin gives
     * "EnterTMChatLogined", and EnterTMChatNotLogin gives "EnterTMChatNotLogined".
     */
    EnterTMChatLogin("EnterTMChatLogined"),
    EnterTMChatNotLogin("EnterTMChatNotLogined"),
    SendEventError("SendEventError"),
    loginResult("loginResult"),
    SendMessageConsumeTime("SendMessageConsumeTime"),//发送消息耗时埋点统计
    TMSendMsgFail("tm_send_msg_fail"),
    TCPConnectTime("TCPConnectTime"),
    DNSLookUpDelayWhenLogin("DNSLookUpDelayWhenLogin"),
    VideoMsgClick("VideoMsgClick"),
    PageLoadTime("PageLoadTime"),
    MTSDKCoreInitTime("MTSDKCoreInitTime"),
    ReconnectFail("ReconnectFail"),
    LoginFail("LoginFail"),
    FetchOfflineMsgTime("FetchOfflineMsgTime"),
    LoginTime("LoginTime"),
    SendQueryTextCharCount("char_count"),//搜索联系人、聊天记录
    SendLeaveMsgClick("LeaveMessageClick"),//离线留言按钮点击次数
    SendCallEndReason("CallEndReason"),//通话结束原因
    SendCallContactUnAvaliable("CallContactUnavaliable"),//接听电话时，接听人可用状态为否
    SendCallContactOffLine("CallContactOffLine"),//接听电话时，接听人在线状态为否
    SendVoiceCall("VoiceCall"),//语音通话次数
    SendVideoCall("VideoCall"),//视频通话次数
    SendRtcMsgClick("Voice_VideoClick"),//语音视频通话按钮点击次数
    SendMessage("SendMessage"),//发送新消息,发送图片 ,视频 ,语音,文件，位置，贴图信息
    OpenFile("OpenFile"),// 打开文件次数，含文档，图片
    AddFriendClick("AddFriendClick"),//点击添加好友按钮次数
    AddFriendSearch("AddFriendSearch"),//搜索添加好友时，按钮点击次数
    AddToBlackList("AddToBlackList"),//添加联系人黑名单按钮点击次数
    ViewContactInfo("ViewContactInfo"),//查看好友信息按钮点击次数
    ViewHistoryBehavior("ViewHistoryBehavior"),//查看历史行为按钮点击次数
    ViewHistoryInquiry("ViewHistoryInquiry"),//查看浏览记录按钮点击次数
    InputTranslation_Enable("InputTranslation_Enable"),//聊天输入框里面的翻译开关
    SendTranslationClick("SendTranslationClick"),//点击消息翻译按钮次数
    ReceiveTranslationClick("ReceiveTranslationClick"),//点击消息翻译按钮次数
    TotalTranslatedCharacters("TotalTranslatedCharacters"),//翻译字符总计
    AccessPageShow("AccessPageShow"),
    ViewDetailsClick("ViewDetailsClick"),//跑马灯查看详情按钮点击次数
    SendProductCard("SendProductCard"),//发送商品卡片数量
    QuickReplyMessageClick("QuickReplyMessageClick"),//发送快捷回复次数
    Automaticresponse_Enable("Automaticresponse_Enable"),//自动回复开关
    LoginToOnlineConsumeTime("loginToOnlineConsumeTime"),//登录到TCP上线耗时
    LoginToFetchUnreadMsgConsumeTime("loginToFetchUnreadMsgConsumeTime"),//登录到拉取未读消息耗时
    ConnectEfficiency("connectEfficiency"),
    tcpConnectResult("tcpConnectResult"),//tcp连接结果统计
    /**
     * These two strings start with a capital letter, unlike the constant names. addressLinkBack
     * also lacks the "es" that its string "AddressesLinkBack" has.
     */
    addressesLinkComplete("AddressesLinkComplete"),//tcp连接完成后，多个地址连接的耗时
    addressLinkBack("AddressesLinkBack"),//tcp每个地址连接结果
    msgRead("msg_read"),//用户进入聊天会话，开始未读消息的上报
    appTmLoginCheck("app_tm_login_check"),
    msgReceive("msg_receive"),  //消息接收回执
    appPushClickResult("app_pushclick_result"),//app推送点击结果
    TcpConnectGuard("TcpConnectGuard");// 新消息到达后判断tcp连接是否正常事件


    /**
     * The field is public and not final. Enum constants are single shared instances, so assigning
     * it changes the string that every later use of that constant reports.
     */
    public String eventName;
    TrackEventName(String eventName){
        this.eventName = eventName;
    }

    /** The reported event name. */
    public String getValue() {
        return eventName;
    }


}
