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
}
