package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Told when the add-friend button of a search result row is tapped.
 */
public interface ItemClickListener {
    void onAddFriendClick(int position);
}
