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

import com.zennoza.library_room.R;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.zennoza.library_room.ui.RoomChatMsgFragment;

import callback.ArStateMapper;

/**
 * Full-screen chat dialog that slides up from the bottom and hosts RoomChatMsgFragment. It marks
 * the chat as visible while resumed.
 */
public class RoomChatMsgManagerDialog extends DialogFragment implements ArStateMapper {
    private RoomChatMsgFragment chatFragment;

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
        return inflater.inflate(R.layout.tm_room_chat_layout, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart, once the dialog window exists. Full-screen size,
        // bottom gravity, the slide animation and zero dim are applied again on every start.
        Window windowDialog = getDialog().getWindow();
        if (windowDialog != null) {
            windowDialog.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            windowDialog.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = windowDialog.getAttributes();
            attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            attrs.windowAnimations = R.style.tm_bottomUpStyle;
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // A dim of 0 leaves whatever is behind the dialog undarkened.
            attrs.dimAmount = 0;
            windowDialog.setAttributes(attrs);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addChatFragment();
    }

    protected int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    protected int getScreenHeight(DisplayMetrics metrics) {
        return metrics.heightPixels;
    }

    private void addChatFragment() {
        // The same child fragment is kept across view recreation. The listener lets the fragment
        // call closeChatDialog on this dialog.
        if (chatFragment == null) {
            chatFragment = new RoomChatMsgFragment();
            chatFragment.setListener(this);
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.tm_ar_chat_fl_container, chatFragment, "TmRommChatMsgFragment")
                .show(chatFragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed the chat is flagged as visible and the unread count is reset. onPause
        // clears the flag and resets the count again.
        RoomMsgWatcherState.getInstance().setmRtcChatActExist(true);
        RoomMsgWatcherState.getInstance().setUnReadMsgCount(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        RoomMsgWatcherState.getInstance().setmRtcChatActExist(false);
        RoomMsgWatcherState.getInstance().setUnReadMsgCount(0);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void closeChatDialog() {
        getDialog().dismiss();
    }

}
