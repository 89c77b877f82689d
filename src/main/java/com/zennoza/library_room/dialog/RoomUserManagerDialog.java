/*
 * Full-screen, bottom-anchored dialog that hosts two child fragments in one container:
 * RoomUserFragment first, and RoomChooseFragment on request. setListListener and setUserParams
 * must be called before the view is created, because addFragments copies those values into both
 * children during onViewCreated; values set afterwards reach the children only if the view is
 * created again. The children call back through RoomUserDialogListener to swap the visible
 * fragment or close the dialog, and both share the same listener and host and user ids.
 */
package com.zennoza.library_room.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zennoza.library_room.R;
import com.zennoza.library_room.ui.RoomChooseFragment;
import com.zennoza.library_room.ui.RoomUserFragment;

import listener.RoomUserDialogListener;
import listener.RoomChooseListener;

public class RoomUserManagerDialog extends DialogFragment implements RoomUserDialogListener {

    private RoomUserFragment userFragment;
    private RoomChooseFragment chooseFragment;
    private RoomChooseListener listListener;

    private String hostId;
    private String userId;
    private boolean paramFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.tm_room_user_manager_layout, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window windowDialog = getDialog().getWindow();
        if (windowDialog != null) {
            // FLAG_FULLSCREEN hides the status bar. Zero decor padding with MATCH_PARENT width and
            // height makes the layout fill the screen, dimAmount 0 leaves the content behind
            // undimmed, and the style sets the window's show and dismiss animation.
            windowDialog.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            windowDialog.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = windowDialog.getAttributes();
            attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            attrs.windowAnimations = R.style.tm_bottomUpStyle;
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.dimAmount = 0;
            windowDialog.setAttributes(attrs);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addFragments();
    }

    /**
     * Return pixel sizes taken from the metrics passed in; subclasses can override them.
     */
    protected int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    protected int getScreenHeight(DisplayMetrics metrics) {
        return metrics.heightPixels;
    }

    /**
     * Creates each child only once, so it keeps reusing the same instances. Listeners and ids are
     * re-applied on every call, so they always match the current fields. Only the user list is
     * placed in the container; the choose fragment is just prepared for showChooseFragment.
     */
    private void addFragments() {
        if (userFragment == null) {
            userFragment = new RoomUserFragment();
        }
        userFragment.setListListener(listListener);
        userFragment.setUserDialogListener(this);
        // Only the user fragment receives paramFlag; the choose fragment gets just the two ids.
        userFragment.setParamData(hostId, userId, paramFlag);
        if (chooseFragment == null) {
            chooseFragment = new RoomChooseFragment();
        }
        chooseFragment.setListListener(listListener);
        chooseFragment.setUserDialogListener(this);
        chooseFragment.setHostIdAndUserId(hostId, userId);
        // replace clears whatever tm_fl_container holds, and the tag lets the fragment be looked
        // up later by tag.
        getChildFragmentManager().beginTransaction().replace(R.id.tm_fl_container, userFragment, "tmRemoteUserListFragment")
                .show(userFragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void showChooseFragment() {
        // Removes the user fragment in its own commit, then puts the choose fragment into the
        // container. chooseFragment must already exist, which addFragments ensures once the view
        // has been created.
        if (userFragment != null)
            getChildFragmentManager().beginTransaction().remove(userFragment).commit();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tm_fl_container, chooseFragment, "tmChooseUserListFragment")
                .show(chooseFragment).commit();
    }

    @Override
    public void showUserListFragment() {
        // Mirror of showChooseFragment: drops the choose fragment, then restores the user list. It
        // relies on userFragment having been created by addFragments.
        if (chooseFragment != null)
            getChildFragmentManager().beginTransaction().remove(chooseFragment).commit();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tm_fl_container, userFragment, "tmRemoteUserListFragment")
                .show(userFragment).commit();
    }


    @Override
    public void closeUserDialog() {
        // Dismissing the Dialog itself also runs this fragment's onDismiss.
        getDialog().dismiss();
    }


    public void setListListener(RoomChooseListener listListener) {
        this.listListener = listListener;
    }

    /**
     * These values are only stored here; they reach the child fragments when addFragments next
     * runs, that is, when the view is created.
     */
    public void setUserParams(String hostId, String userId, boolean paramFlag) {
        this.hostId = hostId;
        this.userId = userId;
        this.paramFlag = paramFlag;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // First commits a removal of this fragment from the manager, then shows it. Any exception,
        // such as an IllegalStateException from committing after the activity has saved its state,
        // is printed and not rethrown, and the dialog is not shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
