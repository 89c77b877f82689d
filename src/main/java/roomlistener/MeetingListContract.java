/*
 * One hook for hiding the popup helper while the list moves.
 */
package roomlistener;

/**
 * 消息列表滚动时收起长按菜单
 */
public interface MeetingListContract {
    void dismissPopHelper();
}
