package cn.pelmelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the customer-service chat for this process.
 */
public class TMMessageCacheData {

    private static final TMMessageCacheData INSTANCE = new TMMessageCacheData();

    /** True while the customer-service chat screen exists; it then handles messages itself. */
    public boolean mChatActExist = false;

    private TMXyzMessage lastRecentMsg;
    private final List<TMXyzMessage> messages = new ArrayList<>();
    private final List<String> selectedPaths = new ArrayList<>();

    public static TMMessageCacheData getInstance() {
        return INSTANCE;
    }

    /** The newest message received, or null when none arrived since the last clear. */
    public TMXyzMessage getLastRecentMsg() {
        return lastRecentMsg;
    }

    /**
     * Puts a robot reply in place of the cached message with the same svrMsgId (the loading
     * placeholder), or adds it when there is none. It becomes the newest message.
     */
    public synchronized void updateRobotMsgBySerMsgId(TMXyzMessage message) {
        if (message == null) {
            return;
        }
        boolean replaced = false;
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getSvrMsgId();
            if (id != null && id.equals(message.getSvrMsgId())) {
                messages.set(i, message);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            messages.add(message);
        }
        lastRecentMsg = message;
    }

    /** The cached messages, oldest first; the chat screen shows this list. */
    public synchronized List<TMXyzMessage> getMessageList() {
        return new ArrayList<>(messages);
    }

    /** Adds a message the user sent; it becomes the newest message. */
    public synchronized void addMessage(TMXyzMessage message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        lastRecentMsg = message;
    }

    /** Image paths the photo picker handed back, waiting to be sent. */
    public List<String> getSelectPathList() {
        return new ArrayList<>(selectedPaths);
    }

    public void addSelectPathList(List<String> paths) {
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
    }

    public void clearSelectedPathList() {
        selectedPaths.clear();
    }

    /** Drops the cached messages, e.g. when the user logs out. */
    public synchronized void clear() {
        messages.clear();
        lastRecentMsg = null;
    }
}
