/*
 * Keeps one static chat-message dialog and shows it on the given FragmentManager, creating it on
 * first use.
 */
package com.zennoza.library_room.manager;

import androidx.fragment.app.FragmentManager;

import com.zennoza.library_room.dialog.RoomChatMsgManagerDialog;

public class RoomMsgDialogFragmentManager {

    public static RoomChatMsgManagerDialog roomChatMsgManagerDialog;

    /**
     * A visible dialog is dismissed and shown again, with any exception printed; one that is added
     * but not visible is left alone; otherwise it is shown under the fixed tag.
     */
    public static void showDialogFragment(FragmentManager fm) {
        if (roomChatMsgManagerDialog == null) {
            roomChatMsgManagerDialog = new RoomChatMsgManagerDialog();
        }
        if (roomChatMsgManagerDialog != null) {
            if (roomChatMsgManagerDialog.isVisible()) {
                try {
                    roomChatMsgManagerDialog.dismissAllowingStateLoss();
                    roomChatMsgManagerDialog.show(fm, "TMChatMsgManagerDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!roomChatMsgManagerDialog.isAdded()) {
                roomChatMsgManagerDialog.show(fm, "TMChatMsgManagerDialog");
            }
        }

    }
}
