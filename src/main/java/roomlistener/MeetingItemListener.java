package roomlistener;

/**
 * @ 成员弹窗里选中一项
 */
public interface MeetingItemListener {
    /** itemUserId 为空表示所有人 */
    void onPopItemClick(String itemName, String itemUserId);
}
