/*
 * Told when a history load ends and whether more pages remain.
 */
package roomlistener;

/**
 * 历史消息拉取结束时由消息列表告知
 */
public interface ChatListCallback {
    void refreshFinish();

    void nextRefresh(boolean isHaveMore);
}
