package com.zennoza.tm.tminner.util;

/**
 * Analytics events of the IM core. Each event is reported under its own name, which is also its
 * timer key and code.
 */
public enum ReportEventType {
    AccessPageShow,
    AddFriendClick,
    AddFriendSearch,
    AddToBlackList,
    Automaticresponse_Enable,
    ContentClick,
    ContentExpose,
    ConversationLoad,
    DNSLookUpDelayWhenLogin,
    EnterTMChatLogin,
    EnterTMChatNotLogin,
    FetchMergeMessageList,
    FetchOfflineMsgTime,
    ImageDownLoadFail,
    ImageUploadFail,
    LoginFail,
    LoginToOnlineConsumeTime,
    MTSDKCoreInitTime,
    OpenFile,
    PageLoadTime,
    QuickReplyMessageClick,
    ReadServiceMessage,
    ReceiveTranslationClick,
    SendCallEndReason,
    SendEventError,
    SendLeaveMsgClick,
    SendMessage,
    SendMessageConsumeTime,
    SendProductCardClick,
    SendRtcMsgClick,
    SendTranslationClick,
    SendVideoCall,
    SendVoiceCall,
    TCPConnectTime,
    TMSendMsgFail,
    TM_APP_click,
    TcpConnectGuard,
    TotalTranslatedCharacters,
    VideoMsgClick,
    ViewContactInfo,
    ViewDetailsClick,
    addressLinkBack,
    addressesLinkComplete,
    appPushClickResult,
    appTmLoginCheck,
    loginResult,
    msgRead,
    msgReceive,
    supAppClick,
    tcpConnectResult,
    tmcontactsearch;

    /**
     * The property that carries the event name in a timed event.
     */
    public static final String EVENT_KEY = "event_name";

    public final String eventName = name();
    public final String value = name();
    public final String code = name();
}
