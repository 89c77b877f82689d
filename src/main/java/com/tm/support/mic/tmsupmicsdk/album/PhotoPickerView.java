/*
 * Grid screen callbacks that PhotoPickerPresenter uses for messages, redraws and folder switches.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

public interface PhotoPickerView extends BaseView {
    void showMessage(String message);
    void refreshGrid();
    void onPhotoSelectionChanged(int index);
}
