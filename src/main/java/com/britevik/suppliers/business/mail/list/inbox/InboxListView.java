/*
 * Callbacks the presenter uses to drive the inbox screen: progress and refresh indicators, loading
 * dialogs, errors and toasts, and notices when lists, conditions, assignments and deletions
 * finish. isActivityFinishing lets the presenter drop late network results.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import com.britevik.suppliers.module.message.Mail;
import com.britevik.suppliers.module.message.MessageSalesman;

import java.util.ArrayList;

/**
 * 收件箱列表的View
 */
public interface InboxListView {
    void stopRefreshing();

    void startRefreshing();

    void showError(String errorMsg);

    boolean isActivityFinishing();

    void showLoading(int resourceId);

    void hideLoading();

    void showToast(int resId);

    void onListLoaded();

    void onListFailed();

    void onConditionsLoaded();

    void setLoadMoreEnabled(boolean has);

    void onMailAssigned(MessageSalesman salesman, Mail mail);

    void showSalesmen(ArrayList<MessageSalesman> result, Mail mail);

    void setFilterActive(boolean b);

    void hideProgress();

    void showProgress();

    void onMailDeleted(Mail mail);
}
