/*
 * Host-side callbacks for choosing, inviting and tapping room members.
 */
package listener;

import java.util.List;

/**
 * 房间成员弹窗交给宿主的操作
 */
public interface RoomChooseListener {
    /** 选中的成员 id，自己在第一个 */
    void onChoose(List<String> userIds);

    void onInvite();

    void onUserClick(String userId);
}
