package com.zennoza.tm.tminner.android.pojo.message;

/**
 * Message types as stored in the msgType columns. The types the server sends share their numbers
 * with Messages.MessageType; 200 and up are local to the client.
 */
public enum MTMessageType {
    TEXT(0),
    MULTI_MEDIA(1),
    SHAKE(2),
    FRIEND_ADD(3),
    CUSTOMISE(4),
    AUTO_REPLY(5),
    USER_ADD(6),
    OFFLINE_FILE(7),
    OFFLINE_FILE_RECV_SUCCESS(8),
    ONLINE_FILE(9),
    ONLINE_FOLDER(10),
    EXTEND_MESSAGE(11),
    GROUP_FILE(20),
    SCHEDULE_MESSAGE(30),
    INVITE_USER_JOIN(33),
    ENTRY_ROOM(34),
    LEAVE_ROOM(35),
    RTC_A(36),
    RTC_V(37),
    RTC_NO_TIME(38),
    RTC_TIP_FOR_BUYER(39),
    SOCIAL_RISK(40),
    CHECK_FILE_VIRUS_TIP(41),
    EXTEND_PRODUCT_MESSAGE(42),
    EXTEND_ORDER_MESSAGE(43),
    PRODUCT_MESSAGE(44),
    SHORT_VIDEO(46),
    ACCESS_PAGE_MESSAGE(47),
    ACCESS_PAGE_MESSAGE_INQUIRY(48),
    FAQ_LIST(49),
    FAQ_QUESTION(50),
    FAQ_ANSWER_TEXT(51),
    FAQ_ANSWER_CARD(52),
    FAQ_ANSWER_VIDEO(53),
    INQUIRY_TIP_MESSAGE(54),
    INQUIRY_ASSIGN_B2A(56),
    INQUIRY_ASSIGN_B2N(57),
    INQUIRY_ASSIGN_B2O(58),
    INQUIRY_ASSIGN_N2B(59),
    EMAIL_TIP_MESSAGE(60),
    WELCOME_TIP(61),
    ASSIGN_HISTORY_TIME_RANGE_TIP(62),
    MERGE_UN_CHOOSE_TIP(63),
    NEG_EMOTION_AUTO_CLOSE(64),
    TRADE_GUIDE_POPUP(65),
    IMAGE_MESSAGE(66),
    VIDEO_MESSAGE(68),
    ORDER_MESSAGE(73),
    CATALOG_MESSAGE(74),
    BOM_ASSIGN_B2O(76),
    BOM_ASSIGN_B2N(77),
    BOM_ASSIGN_O2B(78),
    BOM_ASSIGN_N2B(79),
    MERGE_MSG_TO_BUYER(80),
    MERGE_MSG_TO_BUYER_WITH_MESSAGE(81),
    MERGE_MSG_TO_SUPPLIER(82),
    MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE(83),
    FAQ_ANSWER_MULTI_MEDIA(84),
    FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE(85),
    INQUIRY_EXTRACTION_NTY(86),
    INQUIRY_EXTRACTION_RESULT(87),
    SOURCING_AI_SYSTEM_MESSAGE(88),
    AI_RESP_FAIL_SVR_MSG_IDS(89),
    MESSAGE_LOADING(90),
    SELF_REVOKE_MESSAGE(200),
    REVOKE_MESSAGE(201),
    ERROR_META_MESSAGE(202),
    SEND_MSG_ERROR(203),
    UN_SUPPORT_MESSAGE(204);

    private final int value;

    MTMessageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The type with this number, or null for null and for a number no type has.
     */
    public static MTMessageType parse(Integer value) {
        if (value == null) {
            return null;
        }
        for (MTMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
