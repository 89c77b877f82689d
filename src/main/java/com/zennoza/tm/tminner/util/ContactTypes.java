package com.zennoza.tm.tminner.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conversation and friend-group type codes the IM core stores beside the server's
 * RecentContactType values (PERSON 0, GROUP 1, OFFICIAL_ACCOUNT 3, MY_DEVICE 4), the account domain
 * of this app, and a few flags the login sets.
 */
public class ContactTypes {

    /** Account domain of this app's users (Head.domainName, the account tables' domain). */
    private static final String DOMAIN = "britevik";

    /** Messages at or before this time (ms) are not "recent": their notice and warning extras no longer show. */
    public static long cutoffTime = 0;

    // conversation types
    public static final int CHAT_CONTACT = 0;
    public static final int FRIEND_CONTACT_TYPE = 0;
    /** The local verification (friend request) conversation. */
    public static final int VERIFICATION = 5;
    public static final int VERIFICATION_CONTACT = VERIFICATION;
    public static final int VERIFICATION_TYPE = VERIFICATION;
    /** Clearing all unread leaves this type alone: it has no server side to mark read. */
    public static final int CLEAR_UNREAD_EXCLUDED = VERIFICATION;
    /** Locally stored contact entries. */
    public static final int CONTACT = 6;
    public static final int CONTACT_TYPE_GROUP_NOTICE_INT = 7;
    /** The entry row of the TM panel in the conversation list. */
    public static final int SPECIAL_ENTRY = 8;
    public static final int TYPE_TM = SPECIAL_ENTRY;
    /** A conversation that holds only a draft. */
    public static final int DRAFT_CHAT = 9;
    public static final int TYPE_DRAFT = DRAFT_CHAT;

    // friend group types (0 a friend group, 1 strangers)
    public static final int DEVICE_GROUP_TYPE = 2;
    public static final int FRIENDGROUPTYPE_DEVICE = DEVICE_GROUP_TYPE;
    public static final int DEVICE_GROUP = DEVICE_GROUP_TYPE;

    /** Intranet addresses the server info lists. */
    public static List<String> intranetIps = Collections.emptyList();
    /** Set to skip the stored-account check before a login. */
    public static boolean skipAccountCheck = false;
    /** Set when the conversation module is off. */
    public static boolean conversationDisabled = false;
    /** Set once the local friends/groups/conversations have been loaded after a login. */
    public static boolean localDataLoaded = false;

    private static final List<Integer> BOM_MSG_TYPES = Arrays.asList(76, 77, 78, 79);

    public enum UserStatusType {
        NORMAL(1);

        private final int value;

        UserStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static String getDomainName() {
        return DOMAIN;
    }

    public static String getAppType() {
        return DOMAIN;
    }

    /** The domain the local account rows are stored under. */
    public static String currentType() {
        return DOMAIN;
    }

    /** The BOM assignment message types (76-79), shown only while the BOM switch is on. */
    public static List<Integer> getBomMsgTypes() {
        return BOM_MSG_TYPES;
    }

    /**
     * Message types whose body is text the user wrote or an automatic text answer: text, rich
     * text (text with pictures), auto reply, FAQ question and FAQ text answer. These are the types
     * shown as text, offered for translation and copied.
     */
    private static final List<Integer> TEXT_MSG_TYPES = Collections.unmodifiableList(Arrays.asList(0, 1, 5, 50, 51));

    /** The text types (TEXT_MSG_TYPES) the long-press menu offers translation for. */
    public static List<Integer> getSupportedMsgTypes() {
        return TEXT_MSG_TYPES;
    }

    /** The text types (TEXT_MSG_TYPES) a text row shows; other types get the placeholder text. */
    public static List<Integer> getSupportedTypes() {
        return TEXT_MSG_TYPES;
    }

    /** The text types (TEXT_MSG_TYPES) that can be translated. */
    public static List<Integer> getTranslatableMsgTypes() {
        return TEXT_MSG_TYPES;
    }

    /** Same values as UserStatusType, read through getCode. */
    public enum UserStatus {
        NORMAL(1);

        private final int code;

        UserStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Message types the chat shows as a centred tip line: the buyer's call tip, the auto-close
     * notice, sourcing-AI system messages, recall notices and send errors.
     */
    private static final List<Integer> TIP_TYPES = Collections.unmodifiableList(Arrays.asList(39, 64, 88, 200, 201, 203));

    public static List<Integer> getTipTypes() {
        return TIP_TYPES;
    }

    /** Same as getBomMsgTypes. */
    public static List<Integer> bomMessageTypes() {
        return getBomMsgTypes();
    }

    /** Same as getDomainName: the account domain the user-info requests name. */
    public static String getContactType() {
        return DOMAIN;
    }

    /** Message types a quoted or replied row shows only as the unsupported placeholder. */
    public static List<Integer> getMsgTypes() {
        List<Integer> types = new java.util.ArrayList<>();
        types.add(com.zennoza.tm.tminner.android.pojo.message.MTMessageType.UN_SUPPORT_MESSAGE.value());
        int[] configured = com.zennoza.tm.tminner.mtcore.MTCoreData.getDefault().unSupportMsgType;
        if (configured != null) {
            for (int type : configured) {
                types.add(type);
            }
        }
        return types;
    }

    /** The text types (TEXT_MSG_TYPES) a merged-message row shows as content. */
    public static List<Integer> getShowMsgTypes() {
        return TEXT_MSG_TYPES;
    }

    /**
     * The RTC (TRTC) app id the call screens log in with, as decimal text. It is a setting: the
     * "rtcAppId" entry of the mt-sdk conf that SdkBootstrap loads into the system properties; "0"
     * when the conf has none.
     */
    public static String rtcAppId = System.getProperty("rtcAppId", "0");
}
