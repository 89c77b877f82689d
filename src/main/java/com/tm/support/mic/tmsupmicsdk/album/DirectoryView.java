/*
 * Told once the photo folder list has finished loading.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

public interface DirectoryView extends BaseView {
    void onDirectoriesLoaded();
}
