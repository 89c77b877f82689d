package com.britevik.suppliers.business.mail.detail;

import com.britevik.suppliers.module.message.InquiryTrend;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MessageSalesman;

import java.util.ArrayList;

/**
 * 邮件详情页面的View接口
 */
public interface MailDetailView {

    void updateProgress(int position,int id);

    void setTranslateVisible(boolean visible);

    void clearInput();

    void showProgress();

    void hideContent();

    void showNoNetwork();

    void showError(String error);

    void setSaveEnabled(boolean enabled);

    /**
     * Refresh and load-more flags are set separately, so each true call needs its own false call.
     */
    void setRefreshing(boolean isRefreshing);

    void onLoadFailed();

    void setLoadingMore(boolean isLoadingMore);

    void showRetry();

    void reloadTrend();

    void showDetail();

    void showMessage(String message);

    void showSubject(String subject);

    void showRegion(String region);

    void showDate(String date);

    void setSubmitEnabled(boolean isEnabled);

    void setFollowed(boolean isFollowed);

    void setRemarkVisible(boolean isVisible);

    void setHeaderVisible(boolean isVisible);

    void showRemarks(ArrayList<MailRemark> remarks);

    void setStatus(int status);

    void showSalesman(MessageSalesman messageSalesman, String relationType);

    void refreshPage();

    void setAttachmentVisible(boolean isVisible);

    /**
     * The only query here; every other method pushes state into the page.
     */
    boolean isEditing();

    void showInquiryTrends(ArrayList<InquiryTrend> inquiryTrends);

    void setReplyEnabled(boolean isEnabled);

    void setMarkedRead(boolean marked);

    void setStarred(boolean isStarred);

    void setTitleRes(int resId);

    void scrollToTop();

    void setMenuVisible(boolean visible);

    void setTrendVisible(boolean visible);

    void finishPage();
}
