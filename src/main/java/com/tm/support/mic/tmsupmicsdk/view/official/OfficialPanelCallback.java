/*
 * Actions the panel hands to its host: send text, menu taps, link loads.
 */
package com.tm.support.mic.tmsupmicsdk.view.official;

public interface OfficialPanelCallback {

    void sendText(String text);

    void onMenuClick(String officialAccountId, String menuId);

    void loadUrl(String url);
}
