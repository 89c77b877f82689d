/*
 * Runs the mail reply screen. init copies the reply context from the hosting activity's intent
 * into fields and onto the fragment, so it must run before the other actions. Sending checks the
 * summary, the subject and any pending uploads. Picked files are uploaded first, and then the
 * reply is posted with the joined product ids, the selected products and the attachment ids. Each
 * network callback dismisses the shared LoadingDialog, shows a toast and reports analytics. On a
 * successful reply, the callback inspects ActivityStackManager's stack and the messageDetail and
 * action fields to decide which screens to finish and whether to open a chat list.
 */
package com.britevik.suppliers.business.mail.mailsend.reply;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prirator.frame.common.manager.ActivityStackManager;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.business.mail.list.MailListActivity;
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.InquiryAttachmentUploadManager;
import com.britevik.suppliers.module.ai.UserAiInfoResp;
import com.britevik.suppliers.module.chat.InquiryInfo;
import com.britevik.suppliers.module.message.InquiryProductRsp;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.module.message.reply.ReplyMailRsp;
import com.britevik.suppliers.module.translation.CheckClose;
import com.britevik.suppliers.module.translation.CheckCloseResponse;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.widget.dialog.LoadingDialog;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import app.common.ToastUtils;

import app.tracking2.EventReporter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReplyPresenter implements ReplyContract.ReplyActions {

    /**
     * Every UI access goes through this raw-typed view, including access from network callbacks
     * that run after the request returns.
     */
    private ReplyContract.ReplyView view;
    private String replyMailId;
    /**
     * Sent with the reply and compared with "0" to choose the inquiry form. It is read from the
     * same "action" extra as checkAction.
     */
    private String action;
    /**
     * Falls back to a fixed label in init when the intent omits it.
     */
    private String region;
    private String replySubject;
    private String replyProductUrl;
    /**
     * Filled by addProductId in call order, with duplicates kept and nothing removed here, then
     * joined by joinProductIds for the reply request.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    private MessageDetail messageDetail;
    /**
     * Passed only to the translation status check.
     */
    private String checkAction;
    private ArrayList<MailRemark> mailRemarks;
    /**
     * Set to -1 when the intent has no "cardEntryType" extra, so it matches
     * ChatEntryType.HistoryMsgActivity only when that value was passed explicitly.
     */
    private int cardEntryType;
    private boolean mailSelect;

    ReplyPresenter(ReplyContract.ReplyView view) {
        this.view = view;
    }

    /**
     * Joins the ids with a comma between items only. For example, ["a","b","c"] gives "a,b,c", a
     * single "a" gives "a", and an empty list gives "".
     */
    private String joinProductIds() {
        if (productIds.size() > 0) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < productIds.size(); i++) {
                if (i > 0) {
                    result.append(",");
                }
                result.append(productIds.get(i));
            }
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * init also assigns this field from the intent, so a value set before init is overwritten.
     */
    public void setMailRemarks(ArrayList<MailRemark> mailRemarks) {
        this.mailRemarks = mailRemarks;
    }

    public void setMessageDetail(MessageDetail messageDetail) {
        this.messageDetail = messageDetail;
    }

    @Override
    public void init() {
        // Each field is read straight from the intent extras, so a missing string extra leaves its
        // field null.
        replyMailId = view.getActivity().getIntent().getStringExtra("replyMailId");
        action = view.getActivity().getIntent().getStringExtra("action");
        replySubject = view.getActivity().getIntent().getStringExtra("replySubject");
        replyProductUrl = view.getActivity().getIntent().getStringExtra("replyProductUrl");
        region = view.getActivity().getIntent().getStringExtra("region");
        checkAction = view.getActivity().getIntent().getStringExtra("action");
        cardEntryType = view.getActivity().getIntent().getIntExtra("cardEntryType", -1);
        mailSelect = view.getActivity().getIntent().getBooleanExtra("mailSelect", false);
        // Both null and "" fall back to the default region.
        if (TextUtils.isEmpty(region)) {
            region = "MIC for Supplier Android_reply";
        }
        // The fragment is tagged with the mail id, the action and the receiver extra before any
        // send, and the subject is given to it as pending text.
        view.getFragment().setTag(replyMailId);
        view.getFragment().setDraftTag(action);
        view.getFragment().setExtraTag(view.getActivity().getIntent().getStringExtra("replyReceive"));
        view.getFragment().setPendingText(replySubject);
        // Both values are null if the caller did not put them in the intent. The cast is
        // unchecked.
        messageDetail = view.getActivity().getIntent().getParcelableExtra("MailDetail");
        mailRemarks = (ArrayList<MailRemark>) view.getActivity().getIntent().getSerializableExtra("MailRemarks");
    }

    @Override
    public boolean isMailSelect() {
        return mailSelect;
    }

    @Override
    public void loadAiHelp() {
        // Asks the server whether AI help applies and shows it only when showAiHelp() is true. No
        // failure handler is overridden here.
        RequestCenter.getUserAiInfo(new ResponseCallback<UserAiInfoResp>() {
            @Override
            public void onMicSuccess(UserAiInfoResp data) {
                // Skips UI work when the screen is already closing.
                if (view.getActivity().isFinishing()) return;
                if (data.showAiHelp()) {
                    view.showAiHelp();
                }
            }
        });
    }

    /**
     * 没有翻译的邮件，需要检测是否能进行自动翻译
     */
    @Override
    public void checkTranslateStatus(String mailSite, String sourceLangCode, String content) {
        // The loading dialog shown here is dismissed in both callbacks unless the activity is
        // finishing.
        LoadingDialog.getInstance().show(view.getActivity(), view.getFragment().getString(R.string.translate_checking));
        RequestCenter.checkTranslateClose(mailSite, sourceLangCode, checkAction, new ResponseCallback<CheckCloseResponse>() {
            @Override
            public void onFailure(@NotNull String errorCode, @Nullable String subCode) {
                if (view.getActivity().isFinishing()) return;
                LoadingDialog.getInstance().dismiss();
                DialogHelper.showShortToastResource(R.string.translate_check_failed);
            }

            @Override
            public void onMicSuccess(CheckCloseResponse data) {
                if (view.getActivity().isFinishing()) return;
                LoadingDialog.getInstance().dismiss();
                CheckClose checkClose = data.content;
                if (null != checkClose) {
                    String status = checkClose.translateStatus;
                    // Statuses "2" to "5" each show their own hint and do not open translation.
                    // Any other status, including null, opens translation, but only when mailSite
                    // is non-empty. If the response has no content, only the dialog is dismissed.
                    if ("2".equalsIgnoreCase(status)) {
                        DialogHelper.showShortToastResource(R.string.translate_status_2_hint);
                    } else if ("3".equalsIgnoreCase(status)) {
                        DialogHelper.showShortToastResource(R.string.translate_status_3_hint);
                    } else if ("4".equalsIgnoreCase(status)) {
                        DialogHelper.showShortToastResource(R.string.translate_status_4_hint);
                    } else if ("5".equalsIgnoreCase(status)) {
                        DialogHelper.showShortToastResource(R.string.translate_status_5_hint);
                    } else {
                        if (!TextUtils.isEmpty(mailSite)) {
                            view.openTranslation(mailSite, content);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addProductId(String id) {
        productIds.add(id);
    }

    @Override
    public void queryInquiryProducts(List<String> rsps) {
        // Joins the ids with "," and no prefix, postfix or limit (-1), so ["1","2"] becomes "1,2"
        // and [] becomes "".
        String ids = CollectionsKt.joinToString(rsps, ",", "", "", -1, "...", null);
        // The results go to onProductsLoaded and onProductsLoadFailed through method references.
        // Both of them dismiss the loading dialog, although no dialog is shown here.
        RequestCenter.getInquiryProducts(ids, "0", new ResponseCallbackWithUnit<InquiryProductRsp>(null, this::onProductsLoaded, this::onProductsLoadFailed) {
        });
    }

    /**
     * Bridges the upload success callback, which returns Unit, to the private send overload. The
     * uploaded attachment string is passed through unchanged.
     */
    private Unit sendAfterUpload(String summary, String subject, boolean syncToInquiry, long sendTime, String agreementId, String attachments) {
        sendReply(summary, subject, syncToInquiry, sendTime, agreementId, attachments);
        return null;
    }

    /**
     * Handles upload failure by dismissing the dialog only, with no toast.
     */
    private static Unit dismissLoading() {
        LoadingDialog.getInstance().dismiss();
        return null;
    }

    private Unit onProductsLoaded(InquiryProductRsp inquiryProductRsp) {
        LoadingDialog.getInstance().dismiss();
        // A null context means the fragment is detached, so the result is dropped without touching
        // the view.
        if (view.getFragment().getContext() != null) {
            if (inquiryProductRsp != null && inquiryProductRsp.getContent() != null) {
                view.showProducts(inquiryProductRsp.getContent());
            }
        }
        return null;
    }

    private Unit onProductsLoadFailed(String name, String message) {
        LoadingDialog.getInstance().dismiss();
        // The server message is shown as is; the name argument is ignored.
        if (view.getFragment().getContext() != null) {
            ToastUtils.showShort(view.getFragment().getContext(), message);
        }
        return null;
    }


    @Override
    public void sendReply(String summary, String subject, boolean syncToInquiry) {
        // The checks run in order: summary, then subject, then pending uploads. The first one that
        // fails shows its toast and dismisses any loading dialog, so nothing is sent.
        if (TextUtils.isEmpty(summary)) {
            DialogHelper.showShortToastResource(R.string.summary_empty);
            LoadingDialog.getInstance().dismiss();
        } else if (TextUtils.isEmpty(subject)) {
            DialogHelper.showShortToastResource(R.string.subject_empty);
            LoadingDialog.getInstance().dismiss();
        } else if (view.getFragment().getPresenter().hasPendingUpload()) {
            DialogHelper.showShortToastResource(R.string.send_blocked);
            LoadingDialog.getInstance().dismiss();
        } else {
            // The file ids are captured before the upload starts and are sent even when
            // attachments are uploaded separately.
            String agreementId = view.getFragment().getPresenter().getFileIds();
            LoadingDialog.getInstance().show(view.getActivity(), view.getFragment().getString(R.string.sending));
            // Taken before the upload, so the reply duration reported later includes the upload
            // time.
            long sendTime = System.currentTimeMillis();

            // When files were picked, sending waits for the upload and uses its attachment string.
            // Otherwise it sends at once with "".
            if (!view.getFragment().getPresenter().getUploadedFiles().isEmpty()) {
                InquiryAttachmentUploadManager.uploadInquiryAttachments(view.getActivity(), view.getFragment().getPresenter().getUploadedFiles(), attachments -> {
                    return sendAfterUpload(summary, subject, syncToInquiry, sendTime, agreementId, attachments);
                }, ReplyPresenter::dismissLoading);
            } else {
                sendReply(summary, subject, syncToInquiry, sendTime, agreementId, "");
            }
        }
    }

    /**
     * Posts the reply. The request carries the fragment's mail tag, summary, subject, file ids,
     * region, joined product ids, action, sync flag, selected products, uploaded files and
     * attachments.
     */
    private void sendReply(final String summary, String subject, boolean syncToInquiry, long sendTime, String agreementId, String attachments) {
        EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getInquiryReply(), "回复询盘请求");
        RequestCenter.replyMail(new ResponseCallback<ReplyMailRsp>() {
            @Override
            public void onFailure(String tag, String errorMsg) {
                // Returns before any UI or analytics when the activity is gone or closing, so the
                // loading dialog is not dismissed in that case.
                if (view.getActivity() == null || view.getActivity().isFinishing()) return;
                // Elapsed milliseconds since sendTime, cast to int. For example, a send started
                // 1500 ms ago reports 1500.
                int duration = (int) (System.currentTimeMillis() - sendTime);
                DialogHelper.showShortToast(errorMsg);
                AnalyticsEvents.trackReplyMessage("", duration, false, errorMsg);
                LoadingDialog.getInstance().dismiss();
                // 失败的事情
                EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryReply(),
                        "回复请求失败时上报",
                        tag, Collections.singletonMap("errorMsg", errorMsg));
            }

            @Override
            public void onMicSuccess(ReplyMailRsp data) {
                int duration = (int) (System.currentTimeMillis() - sendTime);
                // The reply broadcast runs before the finishing guard, so listeners learn of the
                // reply even if this screen is closing.
                if (!TextUtils.isEmpty(view.getFragment().getMailTag())) {
                    view.getFragment().getPresenter().broadcastEvent(MessageConstantDefine.reply.toString(), view.getFragment().getMailTag());
                }
                if (view.getActivity() == null || view.getActivity().isFinishing()) return;
                // Tracking and analytics use the reply ids and run only when the response has
                // content.
                if (data.content != null) {
                    TrackingManager.getInstance().onEvent("13067", new String[]{"T0001", view.getFragment().getMailTag(), "T0026", data.content.replyId, "T0022", view.getActivity().getIntent().getStringExtra("mailSite"), "T0023", String.valueOf(view.isAutoReply())});
                    AnalyticsEvents.trackReplyMessage(data.content.svrMsgId, duration, true, "");
                }
                DialogHelper.showShortToastResource(R.string.reply_sent);
                LoadingDialog.getInstance().dismiss();
                // Only when sender and receiver belong to different companies is the inquiry also
                // posted into chat.
                if (!isSameCompany() && data.content != null) {
                    ChatListUtils.sendInquiryMsg(data.content.replyOutboxId, data.content.svrMsgId, data.content.tmUserId);
                }

                // When opened from history and the top three activities are MailSendActivity,
                // ChatListActivity and MailDetailActivity, both upper screens close so the user
                // lands on the detail. Otherwise only this screen closes.
                if (ChatEntryType.HistoryMsgActivity.value() == getCardEntryType()) {
                    Stack<Activity> actStack = ActivityStackManager.instance.getActivityStack();
                    if (actStack.size() >= 3 && actStack.get(actStack.size() - 1) instanceof MailSendActivity &&
                            actStack.get(actStack.size() - 2) instanceof ChatListActivity &&
                            actStack.get(actStack.size() - 3) instanceof MailDetailActivity) {
                        actStack.get(actStack.size() - 1).finish();
                        actStack.get(actStack.size() - 2).finish();
                    } else {
                        view.getActivity().finish();
                    }
                } else {
                    // 同公司和chatlist入口的需求，不需要跳转ChatList
                    if (!isFromChatList() && !isSameCompany() && data.content != null && getDetail() != null && Objects.equals(getDetail().getFollowerOperatorId("0".equals(action)), LoginUserInfoManager.getInstance().getOperatorId())) {
                        InquiryInfo inquiryInfo = new InquiryInfo();
                        inquiryInfo.setAction(action);
                        // The action doubles as the store directory.
                        inquiryInfo.setStoreDir(action);
                        inquiryInfo.setInquiryId(getReplyMailId());
                        // A product picture and title are attached only for action "0".
                        if ("0".equals(action)) {
                            inquiryInfo.setInquiryPic(getReplyProductUrl());
                            inquiryInfo.setInquiryTitle(getReplySubject());
                        }
                        Intent intent = new Intent(view.getActivity(), ChatListActivity.class);
                        intent.putExtra("chat_type_key", 0);
                        intent.putExtra("chat_id_key", data.content.tmUserId);
                        intent.putExtra("InquiryInfo", inquiryInfo);

                        Stack<Activity> actStack = ActivityStackManager.instance.getActivityStack();
                        // With MailList, MailDetail, this screen on the stack, the detail page
                        // underneath is closed before leaving, so back returns to the list.
                        if (isFromMailListStack(actStack)) {
                            // isFromMailListStack has confirmed that the second-from-top activity
                            // is a MailDetailActivity, so this cast holds.
                            MailDetailActivity activity = (MailDetailActivity) actStack.get(actStack.size() - 2);
                            activity.close();
                        }
                        // The chat list is started before this screen finishes, so it replaces the
                        // screen in the back stack.
                        view.getActivity().startActivity(intent);
                        view.getActivity().finish();
                    } else {
                        view.getActivity().finish();
                    }
                }
            }
        }, view.getFragment().getMailTag(), summary, subject, agreementId, region, joinProductIds(), action, syncToInquiry, view.getSelectedProducts(), view.getFragment().getPresenter().getUploadedFiles(), attachments);
    }

    public MessageDetail getDetail() {
        return messageDetail;
    }

    public String getCheckAction() {
        return checkAction;
    }

    public ArrayList<MailRemark> getMailRemarks() {
        return mailRemarks;
    }

    // 收件人与发件人是否属于同一公司
    private boolean isSameCompany() {
        // Returns false when messageDetail is null. Two null company ids count as equal, so the
        // result is then true.
        return null != messageDetail && Objects.equals(messageDetail.receiver.companyId, messageDetail.sender.companyId);
    }

    /**
     * @return 是否chatlist入口进入
     */
    private Boolean isFromChatList() {
        // Compares the second-from-top activity by its simple class name against four chat-related
        // names. Any class with one of those names matches, and a stack with fewer than two
        // entries gives false.
        Stack<Activity> actStack = ActivityStackManager.instance.getActivityStack();
        return !actStack.isEmpty() && actStack.size() >= 2 && ("ChatListActivity".equals(actStack.get(actStack.size() - 2).getClass().getSimpleName())
                || "TMShowViewReplyActivity".equals(actStack.get(actStack.size() - 2).getClass().getSimpleName())
                || "TMShowMergeActivity".equals(actStack.get(actStack.size() - 2).getClass().getSimpleName())
                || "TMMessageRecordActivity".equals(actStack.get(actStack.size() - 2).getClass().getSimpleName()));
    }

    /**
     * @return 是否从邮件列表进入邮件详情后再进入
     */
    private boolean isFromMailListStack(Stack<Activity> actStack) {
        // Only the two activities below the top are checked. For example, the stack [MailList,
        // MailDetail, this] returns true, and [MailDetail, this] returns false.
        return !actStack.isEmpty() && actStack.size() >= 3 && actStack.get(actStack.size() - 2) instanceof MailDetailActivity &&
                actStack.get(actStack.size() - 3) instanceof MailListActivity;
    }

    private int getCardEntryType() {
        return cardEntryType;
    }

    private String getReplyMailId() {
        return replyMailId;
    }

    private String getReplyProductUrl() {
        return replyProductUrl;
    }

    private String getReplySubject() {
        return replySubject;
    }
}
