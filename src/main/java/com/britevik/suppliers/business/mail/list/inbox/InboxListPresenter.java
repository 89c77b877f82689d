/*
 * Drives the inbox list screen. It keeps the paging position, search keyword and filter fields,
 * sends list, filter-condition, salesman, assign and delete requests through RequestCenter, and
 * reports each result to an InboxListView. Callers set up a query with applyFilter or search,
 * which only change state and reset to page 1, then call loadMails; nextPage moves on for a later
 * loadMails. The list, salesman, assign and delete callbacks return early once the view reports
 * its activity finishing. A loaded page replaces the mails field rather than being appended to it.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.Mail;
import com.britevik.suppliers.module.message.MailListRsp;
import com.britevik.suppliers.module.message.MessageSalesman;
import com.britevik.suppliers.module.message.MessageSalesmans;
import com.britevik.suppliers.module.message.filter.MailFilterResult;
import com.britevik.suppliers.module.message.filter.MessageConditions;
import com.britevik.suppliers.module.message.filter.MessageConditionsRsp;

import java.util.ArrayList;
import java.util.Collections;

import app.tracking2.EventReporter;

/**
 * 询盘列表的Presenter
 */
public class InboxListPresenter {
    private final InboxListView view;
    /**
     * 当前列表状态。拉取列表时要用到的相关字段。
     */
    private boolean hasMore;
    /**
     * pageSize is set to 20 by the constructor. pageIndex is 1-based and is reset to 1 by
     * applyFilter, search and resetPage.
     */
    private int pageSize;
    private int pageIndex = 1;
    /**
     * Set from the filter's archive choice ("1" archived, "0" unarchived, null for neither) or by
     * setArchiveFlag, and sent with every list request; search and a null filter leave it
     * unchanged.
     */
    private String archiveFlag;

    /**
     * Holds only the most recently loaded page; getMailList hands out this same list object.
     */
    private ArrayList<Mail> mails;
    private MailFilterResult filterResult;
    /**
     * 为true且无搜索关键字时不请求列表，直接展示空列表。
     */
    private boolean localOnly;

    public boolean isLocalOnly() {
        return localOnly;
    }

    /**
     * The filter defaults set here match the field initializers. The other filter keys stay null
     * and the keyword starts null, so a localOnly presenter shows an empty list until search
     * supplies a keyword.
     */
    public InboxListPresenter(InboxListView view, boolean localOnly) {
        this.view = view;
        this.mails = new ArrayList<>();
        this.pageIndex = 1;
        this.pageSize = 20;
        assignStatus = "0";
        readStatus = "0";
        replyStatus = null;
        waitStatus = null;
        this.localOnly = localOnly;
    }

    /**
     * Sends the delete by messageId with a fixed "0" argument. On success the view removes the
     * mail before hiding the indicator; on failure the error text is shown and reported along with
     * its code.
     */
    public void deleteMail(final Mail delMail) {
        view.showLoading(R.string.fG);
        RequestCenter.deleteInquiry(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view.isActivityFinishing()) {
                    return;
                }
                view.hideLoading();
                view.showError(errorMsg);
                EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDelete(), "删除请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg));
            }

            @Override
            public void onMicSuccess(BaseResponse baseBean) {
                if (view.isActivityFinishing()) {
                    return;
                }
                view.onMailDeleted(delMail);
                view.hideLoading();
            }
        }, delMail.messageId, "0");
    }

    public MessageConditions getConditions() {
        return conditions;
    }

    /**
     * Null until a conditions request succeeds; it is package-private, so code in this package can
     * read or set it directly.
     */
    MessageConditions conditions;

    public MailFilterResult getFilterResult() {
        return filterResult;
    }

    public ArrayList<Mail> getMailList() {
        return mails;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * TextUtils.isEmpty treats null and "" alike as no keyword. A local-only presenter then skips
     * the network, replaces mails with an empty list and reports it loaded. Otherwise one page is
     * requested with the current state, and the answer arrives in mailListCallback.
     */
    public void loadMails(boolean showProgressBar) {
        if (showProgressBar) {
            view.showProgress();
        }
        view.startRefreshing();

        if (isLocalOnly() && TextUtils.isEmpty(keyword)) {
            view.hideProgress();
            view.stopRefreshing();
            this.mails = new ArrayList<>();
            view.onListLoaded();
            return;
        }

        // The action argument is always "0" from this call.
        String action = "0";
        EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getInquiryListInbox(), "收件箱列表请求: pageIndex=" + pageIndex
                + ", pageSize=" + pageSize + ", action=" + action + ", allocateStatus=" + assignStatus + ",keyword=" + (TextUtils.isEmpty(keyword) ? "" : keyword));
        RequestCenter.getInboxList(mailListCallback, String.valueOf(pageIndex), String.valueOf(pageSize), action, assignStatus,
                readStatus, replyStatus, waitStatus,
                keyword, labelKey, sourceKey, handlerNo, countryKey, archiveFlag);
    }


    public String getArchiveFlag() {
        return archiveFlag;
    }

    /**
     * Success stores the conditions and notifies the view; failure only reports the error, with a
     * null message sent as an empty string.
     */
    private ResponseCallback<MessageConditionsRsp> conditionsCallback = new ResponseCallback<MessageConditionsRsp>() {
        @Override
        public void onFailure(@NonNull String errorCode, @Nullable String errorMsg) {
            super.onFailure(errorCode, errorMsg);
            EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryFilter(), "筛选请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));

        }

        @Override
        public void onMicSuccess(MessageConditionsRsp response) {
            conditions = response.content;
            view.onConditionsLoaded();
        }
    };


    /**
     * The request is logged before it is sent; the result arrives in conditionsCallback.
     */
    public void loadConditions() {
        EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getInquiryFilter(), "筛选请求");
        RequestCenter.getFilterConditions(conditionsCallback);
    }

    /**
     * ----以下筛选--------
     */
    /**
     * 分配状态筛选项目
     */
    private String assignStatus = "0";
    /**
     * 阅读状态筛选项目
     */
    private String readStatus = "0";
    /**
     * 回复状态筛选项目
     */
    private String replyStatus = null;
    /**
     * 未回复时筛选项目-等待时间
     */
    private String waitStatus = null;
    /**
     * 按标签筛选项目
     */
    private String labelKey = null;
    /**
     * 按来源筛选项目
     */
    private String sourceKey = null;
    /**
     * 按询盘负责人筛选项目
     */
    private String handlerNo = null;
    /**
     * 按国家筛选项目
     */
    private String countryKey = null;
    //以上筛选


    public void applyFilter(MailFilterResult filterResult) {
        // The filter object is kept for getFilterResult even when null, and paging restarts at 1;
        // the new filter is used only by the next loadMails.
        this.filterResult = filterResult;
        pageIndex = 1;
        // A null filter restores every filter field to its default and marks the filter inactive,
        // but this branch leaves archiveFlag unchanged.
        if (filterResult == null) {
            view.setFilterActive(false);
            assignStatus = "0";
            readStatus = "0";
            replyStatus = null;
            waitStatus = null;
            labelKey = null;
            sourceKey = null;
            handlerNo = null;
            countryKey = null;
        } else {
            view.setFilterActive(filterResult.containsFilters());
            assignStatus = String.valueOf(filterResult.assignStatus);
            readStatus = String.valueOf(filterResult.readStatus);

            // A negative reply or wait value means no choice and becomes an empty string, not
            // null. For example, reply = 2 gives "2" and reply = -1 gives "".
            replyStatus = String.valueOf(filterResult.reply >= 0 ? filterResult.reply : "");
            waitStatus = String.valueOf(filterResult.wait >= 0 ? filterResult.wait : "");

            if (filterResult.isArchived()) {
                archiveFlag = "1";
            } else if (filterResult.isUnArchived()) {
                archiveFlag = "0";
            } else {
                archiveFlag = null;
            }

            labelKey = filterResult.inquiryLabel != null ? filterResult.inquiryLabel.key : null;
            sourceKey = filterResult.inquirySource != null ? filterResult.inquirySource.key : null;
            handlerNo = filterResult.handler != null ? filterResult.handler.operatorNo : null;
            countryKey = filterResult.selectedCountry != null ? filterResult.selectedCountry.countryKey : null;
        }
    }

    /**
     * Starts a keyword search from page 1 and returns the filter fields to their defaults. It
     * keeps filterResult and archiveFlag and leaves the view's filter-active state unchanged.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        pageIndex = 1;

        assignStatus = "0";
        readStatus = "0";

        replyStatus = null;
        waitStatus = null;

        labelKey = null;
        sourceKey = null;
        handlerNo = null;
        countryKey = null;
    }


    private ResponseCallback<MailListRsp> mailListCallback = new ResponseCallback<MailListRsp>() {
        @Override
        public void onFailure(String errorCode, String errorMsg) {
            super.onFailure(errorCode, errorMsg);
            if (view.isActivityFinishing()) {
                return;
            }
            view.hideProgress();
            view.stopRefreshing();
            // A failed first page empties the list, so results of an earlier query are not shown;
            // a failed later page leaves the current list as it is.
            if (pageIndex == 1) {
                if (mails == null) {
                    mails = new ArrayList<>();
                }
                mails.clear();
            }
            view.onListFailed();
            EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryListInbox(), "收件箱列表请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));

        }

        @Override
        public void onMicSuccess(MailListRsp result) {
            if (view.isActivityFinishing()) {
                return;
            }
            view.hideProgress();
            view.stopRefreshing();
            if (result.content != null) {
                mails = result.content.InquiryList;
            } else {
                mails = new ArrayList<>();
            }
            // hasMore depends only on whether this page had any mails, not on pageSize. A page of
            // 5 mails with pageSize 20 still enables load-more; only an empty or missing page
            // stops nextPage from advancing.
            hasMore = mails != null && !mails.isEmpty();
            view.setLoadMoreEnabled(hasMore);
            view.onListLoaded();
        }
    };

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Advances only while the last load returned mails; the caller still has to call loadMails to
     * fetch the page.
     */
    public void nextPage() {
        if (hasMore) {
            pageIndex++;
        }
    }

    public boolean isFirstPage() {
        return 1 == pageIndex;
    }

    public void resetPage() {
        pageIndex = 1;
    }

    /**
     * 加载业务员列表
     */
    public void loadSalesmen(final Mail use) {
        // The mail is passed unchanged to showSalesmen, so the view knows which mail the chosen
        // salesman will be assigned to.
        view.showLoading(R.string.nH);
        RequestCenter.getSalesmen(new ResponseCallback<MessageSalesmans>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                if (view.isActivityFinishing()) {
                    return;
                }
                view.hideLoading();
                view.showError(errorMsg);
            }

            @Override
            public void onMicSuccess(MessageSalesmans msg) {
                if (view.isActivityFinishing()) {
                    return;
                }
                view.hideLoading();
                ArrayList<MessageSalesman> data = msg.content;
                view.showSalesmen(data, use);
            }
        });
    }


    /**
     * The request carries the salesman's operatorId, the mail's messageId and the follow-up flag.
     * On success the view updates the mail before a success toast appears; on failure a fixed
     * toast is shown and the error is reported.
     */
    public void assignMail(final ArrayList<MessageSalesman> salesmen, final MessageSalesman salesman, final Mail mail, final Boolean isAutoFollowUp) {
        view.showLoading(R.string.RG);
        RequestCenter.allocateInquiry(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view.isActivityFinishing()) {
                    return;
                }
                view.hideLoading();
                view.showToast(R.string.VF);
                EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryAllocate(), "分配请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg));
            }

            @Override
            public void onMicSuccess(BaseResponse baseBean) {
                if (view.isActivityFinishing()) {
                    return;
                }
                view.hideLoading();
                view.onMailAssigned(salesman, mail);
                view.showToast(R.string.WF);
            }
        }, salesman.operatorId, mail.messageId, isAutoFollowUp);
    }

    /**
     * Replaces the flag chosen by applyFilter until the next non-null filter sets it again.
     */
    public void setArchiveFlag(String archiveFlag) {
        this.archiveFlag = archiveFlag;
    }
}
