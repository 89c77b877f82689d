package cn.pelmelix.tm;

import java.util.ArrayList;
import java.util.List;

import cn.pelmelix.impl.OnMessageReceiveListener;

/**
 * Process-wide customer-service counters: the unread count shown on the service entry, the recent
 * server message ids used to drop repeats, and the listener told of new messages.
 */
public class PELMELIXCallback {

    private static final PELMELIXCallback INSTANCE = new PELMELIXCallback();

    private int unReadMsgCount = 0;
    private final List<String> msgIds = new ArrayList<>();
    private OnMessageReceiveListener msgCallback;

    public static PELMELIXCallback getInstance() {
        return INSTANCE;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public List<String> getMsgIds() {
        return msgIds;
    }

    public OnMessageReceiveListener getMsgCallback() {
        return msgCallback;
    }

    public void setMsgCallback(OnMessageReceiveListener msgCallback) {
        this.msgCallback = msgCallback;
    }
}
