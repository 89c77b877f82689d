/*
 * Loads the sent-mail list page by page and deletes mails, reporting results through
 * SendboxListView. loadPage sends a request using pageIndex, pageSize and lastDate. resetPage and
 * nextPage adjust those values and must be called before loadPage. On success, mails is replaced
 * with the returned page and the view is told to update. The view decides whether to reset or
 * append by calling isFirstPage.
 */
package com.britevik.suppliers.business.mail.list.sendbox;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.MessageContent;
import com.britevik.suppliers.module.message.Messages;

import java.util.ArrayList;
import java.util.Collections;

import app.tracking2.EventReporter;

/**
 * 发件箱presenter
 */

public class SendboxListPresenter {

    private final SendboxListView view;

    /**
     * Holds only the most recent page, not all loaded mails. It is replaced on each successful
     * response.
     */
    private ArrayList<MessageContent> mails;
    /**
     * Set true whenever the last response held at least one mail. An empty page is the only thing
     * that stops paging.
     */
    private boolean hasMore;
    private int pageIndex = 1;
    private int pageSize = 20;
    private String allocateStatus = "0";
    private String readStatus = "0";
    private String lastDate = "";

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Shows loading first. The callback then removes the mail from the view on success, or shows
     * the failure, and both outcomes dismiss the dialog.
     */
    public void deleteMail(MessageContent mail) {
        view.showDeleteLoading();
        RequestCenter.deleteMail(new DeleteMailListener(mail), mail.mailId, "1");
    }

    public ArrayList<MessageContent> getList() {
        return mails;
    }

    public SendboxListPresenter(SendboxListView view) {
        this.view = view;
        mails = new ArrayList<>();
        pageIndex = 1;
        pageSize = 20;
        allocateStatus = "0";
        readStatus = "0";
        lastDate = "";
    }

    public void loadPage(boolean showDialog) {
        if (showDialog) {
            view.showProgress();
        }
        EventReporter reporter = EventReporter.instance;
        reporter.logEvent(reporter.getInquiryListSent(), "发件箱列表请求: pageIndex=" + pageIndex + ", pageSize=" + pageSize + ", action=" + "1" + ", allocateStatus=" + allocateStatus + ", readStatus=" + readStatus);
        RequestCenter.getMailList(listCallback, String.valueOf(pageIndex), String.valueOf(pageSize), "1",
                allocateStatus, readStatus, lastDate);
    }

    /**
     * When more pages exist, this moves to the next page and takes lastDate from the last mail of
     * the current page. For example, at page 2 with 20 mails, it becomes page 3 using the 20th
     * mail's date.
     */
    public void nextPage() {
        if (hasMore) {
            pageIndex++;
            if (mails != null && !mails.isEmpty()) {
                lastDate = mails.get(mails.size() - 1).date;
            }
        }
    }

    public boolean isFirstPage() {
        return pageIndex == 1;
    }

    /**
     * Returns to page 1 with an empty lastDate. hasMore stays as it is until the next response.
     */
    public void resetPage() {
        pageIndex = 1;
        lastDate = "";
    }

    private ResponseCallback<Messages> listCallback = new ResponseCallback<Messages>() {

        @Override
        public void onFailure(String className, String message) {
            super.onFailure(className, message);

            // Callbacks are dropped once the activity is gone or finishing, so no views are
            // touched afterward.
            if (view.isActivityFinishing()) {
                return;
            }

            view.hideProgress();
            view.stopRefreshing();

            // A failure on page 1 clears the old list. A failure on a later page keeps pageIndex
            // already advanced.
            if (pageIndex == 1 && mails != null) {
                mails.clear();
            }
            view.showNetworkError();
            EventReporter reporter = EventReporter.instance;
            reporter.reportEvent(reporter.getInquiryListSent(), "发件箱列表请求失败时上报", className, Collections.singletonMap("errorMsg", message == null ? "" : message));
        }

        @Override
        public void onMicSuccess(Messages messages) {

            if (view.isActivityFinishing()) {
                return;
            }

            view.hideProgress();
            view.stopRefreshing();

            // If content is null, mails and hasMore keep their old values, but updateList still
            // runs with them.
            if (messages.content != null) {
                mails = messages.content.mail;
                hasMore = mails != null && !mails.isEmpty();
                view.setLoadMoreEnabled(hasMore);
            }
            view.updateList();
        }
    };

    /**
     * Holds the mail to delete so that the success callback can tell the view which row to remove.
     */
    class DeleteMailListener extends ResponseCallback<BaseResponse> {

        private final MessageContent mail;

        public DeleteMailListener(MessageContent mail) {
            this.mail = mail;
        }

        @Override
        public void onFailure(String className, String message) {
            super.onFailure(className, message);

            if (view.isActivityFinishing()) {
                return;
            }
            view.showDeleteFailed();
            view.dismissDialog();
            EventReporter reporter = EventReporter.instance;
            reporter.reportEvent(reporter.getInquiryDelete(), "删除请求失败时上报", className, Collections.singletonMap("errorMsg", message));
        }

        @Override
        public void onMicSuccess(BaseResponse baseResponse) {

            if (view.isActivityFinishing()) {
                return;
            }

            view.removeDeletedMail(mail);
            view.dismissDialog();
        }
    }

}
