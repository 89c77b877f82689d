/*
 * Moves the member dialog between its choose and list pages, or closes it.
 */
package listener;

/**
 * 成员弹窗内切换页面
 */
public interface RoomUserDialogListener {
    void showChooseFragment();

    void showUserListFragment();

    void closeUserDialog();
}
