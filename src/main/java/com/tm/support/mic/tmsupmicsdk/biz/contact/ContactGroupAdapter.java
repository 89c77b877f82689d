/*
 * Fills an ExpandableListView with friend groups as parent rows and their friends as child rows,
 * all read from one private list of groups. setFriendGroups is the only way data enters: it
 * replaces that list, redraws, sets the empty layout and then expands every group, so the list
 * opens fully expanded. Group and child rows reuse the platform's simple list item layouts, and
 * each child is read through a FriendInfoVM to get its display name. Ids are plain positions, so
 * they shift whenever the groups change.
 */
package com.tm.support.mic.tmsupmicsdk.biz.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: one group row per friend group (name and friend count), its friends as
 * children. Groups open when set; the empty layout shows while there is no friend at all.
 */
public class ContactGroupAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final ExpandableListView listView;
    private final LinearLayout emptyLayout;
    private final List<FriendGroupsModel> groups = new ArrayList<>();

    public ContactGroupAdapter(Context context, ExpandableListView listView, LinearLayout emptyLayout) {
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.emptyLayout = emptyLayout;
    }

    /**
     * Order matters: the list is refilled and notifyDataSetChanged runs before expandGroup, so
     * every index the loop passes exists in the adapter. The empty layout follows the total friend
     * list, not the group count, so groups that hold no friends still leave it shown.
     */
    public void setFriendGroups(AllFriendGroupsVM allFriendGroupsVM) {
        groups.clear();
        groups.addAll(allFriendGroupsVM.getFriendGroups());
        notifyDataSetChanged();
        emptyLayout.setVisibility(allFriendGroupsVM.getAllFriendVM().isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getFriendsList().size();
    }

    @Override
    public FriendGroupsModel getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FriendInfoVM getChild(int groupPosition, int childPosition) {
        FriendModel friend = groups.get(groupPosition).getFriendsList().get(childPosition);
        // A friend that is already a FriendInfoVM is returned as is; any other FriendModel gets a
        // new wrapper on every call.
        return friend instanceof FriendInfoVM ? (FriendInfoVM) friend : new FriendInfoVM(friend);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids and hasStableIds is false, so rows cannot be matched by id across
        // a refill.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        FriendGroupsModel group = getGroup(groupPosition);
        // A group with no group record gets an empty name, so a group "A" with 3 friends reads "A
        // (3)" and one without a record reads " (3)".
        String name = group.getFriendGroup() == null ? "" : group.getFriendGroup().getFriendGroupName();
        ((TextView) view.findViewById(android.R.id.text1)).setText(name + " (" + group.getFriendsList().size() + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).displayName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
