/*
 * Pop-up list of room members built from a caller-supplied user list; tapping a row hands that
 * member's name and mic user id to the listener. The names shown are collected in the same order
 * as the users, so a row position indexes straight back into the user list.
 */
package com.zennoza.library_room.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennoza.library_room.bean.RoomUserInfoBean;

import java.util.ArrayList;
import java.util.List;

import roomlistener.MeetingItemListener;

/**
 * The room members to @ in a chat message; the first entry is the whole room.
 */
public class MentionPopWindow extends PopupWindow {

    public MentionPopWindow(Activity activity, int width, int height, List<RoomUserInfoBean> users,
                            MeetingItemListener listener) {
        super(width, height);
        // A null user list gives an empty pop-up rather than failing; the final copy is what the
        // click handler reads later.
        final List<RoomUserInfoBean> list = users != null ? users : new ArrayList<RoomUserInfoBean>();
        // Built in user order so that adapter position i and list index i are the same member.
        List<String> names = new ArrayList<>();
        for (RoomUserInfoBean user : list) {
            names.add(user.getUserName());
        }
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap does nothing, but the window still shows.
                if (listener != null) {
                    RoomUserInfoBean user = list.get(position);
                    listener.onPopItemClick(user.getUserName(), user.getMicUserid());
                }
            }
        });
        setContentView(listView);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key dismiss the window; the transparent drawable keeps the white list as the only
        // visible surface.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
