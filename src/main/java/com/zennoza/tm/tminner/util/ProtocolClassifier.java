package com.zennoza.tm.tminner.util;

import com.zennoza.tm.tminner.network.codec.TMProtocol;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts received frames for dispatch: server notices (…Nty), chat messages and the friend list's
 * answers (each friend's row, then the groups that list them by id) are handled at once on the
 * reading thread, in arrival order; frames the server pushes through its sync sequence carry a
 * svrSeqId, which is used to drop repeats.
 */
public class ProtocolClassifier {

    private static final Set<String> MESSAGE_CMDS = new HashSet<>(Arrays.asList(
            "Message", "GroupMessage", "DeviceMessage", "OfficialAccountMessage",
            "MessageSync", "GroupMessageSync", "DeviceMessageSync",
            "KeyboardInputMessage", "ScheduleTipMessage", "FriendInfoRsp", "FriendGroupsRsp"));

    public static boolean isPush(TMProtocol protocol) {
        String cmd = protocol.getCmd();
        return cmd != null && cmd.endsWith("Nty");
    }

    public static boolean isFetchMsg(TMProtocol protocol) {
        return protocol.getHead().hasSvrSeqId() && !protocol.getHead().getSvrSeqId().isEmpty();
    }

    public static boolean isMessage(TMProtocol protocol) {
        return MESSAGE_CMDS.contains(protocol.getCmd());
    }
}
