package com.britevik.suppliers.business.home.message.broadcast;

/**
 * Callbacks from the broadcast list's action menu and edit mode toggle.
 */
public interface BroadcastActionListener {

    /**
     * Callback when action menu is selected.
     */
    void onActionSelected(String actionId);

    /**
     * Callback when edit mode is changed.
     * @param isSelectMode true -> edit mode on. false -> edit mode off
     */
    void onEditModeChanged(boolean isSelectMode);
}
