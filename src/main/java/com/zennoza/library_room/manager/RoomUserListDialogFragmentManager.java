/*
 * Keeps one shared user-list dialog and shows it with a fresh listener and room parameters on each
 * call. A cached static instance is reused; when none is cached, an instance already registered
 * under the "UserManagerDialog" tag is adopted, otherwise a new one is created. A lifecycle
 * observer clears the static reference when that same dialog is destroyed, so the next call looks
 * it up or builds it again.
 */
package com.zennoza.library_room.manager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zennoza.library_room.dialog.RoomUserManagerDialog;

import listener.RoomChooseListener;

public class RoomUserListDialogFragmentManager {
    /**
     * Static and shared by all callers; it is null after the cached dialog is destroyed and until
     * the next show call.
     */
    public static RoomUserManagerDialog roomUserManagerDialog;

    public static void showRemoteUserDialogFragment(boolean isSpeak,String roomId,String ownId,FragmentManager fragmentManager,RoomChooseListener listener) {
        if (roomUserManagerDialog==null){
            Fragment existing = fragmentManager.findFragmentByTag("UserManagerDialog");
            roomUserManagerDialog = existing instanceof RoomUserManagerDialog ? (RoomUserManagerDialog) existing : new RoomUserManagerDialog();
        }
        if (roomUserManagerDialog!=null) {
            final RoomUserManagerDialog dialog = roomUserManagerDialog;
            dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // The identity check stops a destroy event from an older dialog from clearing
                    // the reference to a newer one.
                    if (event == Lifecycle.Event.ON_DESTROY && roomUserManagerDialog == dialog) {
                        roomUserManagerDialog = null;
                    }
                }
            });
            roomUserManagerDialog.setListListener(listener);
            roomUserManagerDialog.setUserParams(ownId,roomId, isSpeak);
            // A dialog already on screen is dismissed and shown again so it reopens with the new
            // params; any exception during that is printed and not thrown.
            if (roomUserManagerDialog.isVisible()) {
                try {
                    roomUserManagerDialog.dismissAllowingStateLoss();
                    roomUserManagerDialog.show(fragmentManager, "UserManagerDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                roomUserManagerDialog.show(fragmentManager, "UserManagerDialog");
            }
        }
    }
}
