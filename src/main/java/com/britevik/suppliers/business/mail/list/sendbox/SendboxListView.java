/*
 * The contract the fragment implements so the presenter can drive progress, refreshing, paging
 * mode, list updates, errors and delete feedback.
 */
package com.britevik.suppliers.business.mail.list.sendbox;

import com.britevik.suppliers.module.message.MessageContent;

/**
 * 发件箱view
 */

public interface SendboxListView {

    void setLoadMoreEnabled(boolean enabled);

    void dismissDialog();

    void showDeleteFailed();

    void stopRefreshing();

    void removeDeletedMail(MessageContent content);

    boolean isActivityFinishing();

    void showNetworkError();

    void showProgress();

    void updateList();

    void showDeleteLoading();

    void hideProgress();
}
