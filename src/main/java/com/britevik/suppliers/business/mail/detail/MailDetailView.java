/*
 * Declares the calls that drive the mail detail screen: progress, error, retry and no-network
 * states; subject, region, date, remarks and inquiry trends; and the visibility or state of
 * controls such as translate, delete, pin, share, follow, menu and attachments. Every method
 * except isActivityFinishing returns nothing, so state flows one way into the implementing screen.
 */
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

    void showNoNetwork();

    void showError(String error);

    void setTranslateButtonVisible(boolean visible);

    void setRefreshing(boolean isRefreshing);

    void onLoadFailed();

    void notifyReplyStatus(boolean noNeedReply);

    void showRetry();

    void reloadTrend();

    void showDetail();

    void showTranslationDialog(String mailId);

    void showSubject(String subject);

    void showRegion(String region);

    void showDate(String date);

    void setDeleteVisible(boolean visible);

    void setFollowed(boolean isFollowed);

    void setExtraActionVisible(boolean visible);

    void setHeaderVisible(boolean isVisible);

    void showRemarks(ArrayList<MailRemark> remarks);

    void setStatus(int status);

    void notifySalesmanAllocated(MessageSalesman salesman, String mailId);

    void loadingDismiss();

    void close();

    void setAttachmentVisible(boolean isVisible);

    /**
     * The only query in the interface; its answer comes from the implementing screen.
     */
    boolean isActivityFinishing();

    void onInquiryTrendsLoaded(ArrayList<InquiryTrend> inquiryTrends);

    void setPinVisible(boolean visible);

    void setMarkedRead(boolean marked);

    void setShareVisible(boolean visible);

    void setTitleRes(int resId);

    void scrollToTop();

    void setMenuVisible(boolean visible);

    void setPinEnabled(boolean enabled);

    void updateActionBarVisibility();
}
