/*
 * Callbacks through which AlbumPresenter sets the album header's title, done state, action label
 * and progress flags.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

public interface AlbumView extends BaseView {
    void setTitleText(String text);
    void setDoneEnabled(boolean enabled);
    void setActionLabel(boolean enabled, String text);
    void setProgressVisible(boolean visible, boolean lockScreen);
}
