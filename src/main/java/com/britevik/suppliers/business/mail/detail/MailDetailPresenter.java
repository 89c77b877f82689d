/*
 * Runs an inquiry mail detail screen. It reads the launching Intent, requests the mail detail and
 * related lists through RequestCenter, keeps the results in fields, and pushes visibility flags
 * and results to the MailDetailView it was built with. loadFromIntent has to run first, because
 * the action, mailId, position and permission flags it stores feed isInbox, the paging checks and
 * every request. The detail callback fills detail and the first trend entry; loadTrends, the
 * salesman ordering and the reply or pending actions then read and change those. Most callbacks
 * return early once the screen is finishing.
 */
package com.britevik.suppliers.business.mail.detail;

import android.content.Intent;
import android.text.TextUtils;

import app.tracking2.EventReporter;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.norlavo.tm.manager.InquiryCardInfoManager;
import com.norlavo.tm.module.InquiryCardInfo;
import com.britevik.suppliers.R;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.SupplierLevel;
import com.britevik.suppliers.module.chat.ChatInfoRsp;
import com.britevik.suppliers.module.message.InquiryTrend;
import com.britevik.suppliers.module.message.InquiryTrendList;
import com.britevik.suppliers.module.message.InquiryTrendRsp;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MailRemarkList;
import com.britevik.suppliers.module.message.MailRemarkRsp;
import com.britevik.suppliers.module.message.MessageContent;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.module.message.MessageDetailSendLocalTime;
import com.britevik.suppliers.module.message.MessageDetails;
import com.britevik.suppliers.module.message.MessageSalesman;
import com.britevik.suppliers.module.message.MessageSalesmans;
import com.britevik.suppliers.module.translation.CheckCloseResponse;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance serves one detail screen and keeps the state of the mail at position; the fields
 * below are shared by all request callbacks.
 */
public class MailDetailPresenter {
  private final MailDetailView view;
  /**
   * isInbox treats the value "0" as inbox and any other value, null included, as the sent side; it
   * is also sent with the detail, delete, chat-info and translation requests.
   */
  private String action;
  private String messageId;
  private String mailId;
  private boolean fromBroadcast;
  /**
   * Index into contents of the mail on screen; it is -1 when the Intent's "position" extra is
   * missing or not a number.
   */
  private int position;
  /**
   * A non-empty list placed here is copied into contents by the next constructor call and then set
   * to null, so only one presenter takes it.
   */
  public static ArrayList<MessageContent> pendingContents;
  /**
   * The list the screen pages through; it starts empty and is filled only from pendingContents.
   */
  public ArrayList<MessageContent> contents = new ArrayList<>();
  /**
   * Null until a detail response with content arrives; getPayTemplateFlag, canShowInquiryEntrance,
   * isAuthorizedSubAccount, markDetailReplied, the salesmen callback and loadTrends dereference it
   * without a null check.
   */
  private MessageDetail detail;
  /**
   * Holds the chosen remark from the latest successful loadRemarks, and is reset to null before
   * each successful parse.
   */
  private MailRemark remark;
  /**
   * Cached salesman list; loadSalesmen sends no request while it is non-empty, and a successful
   * allocation sets it to null so the next call fetches again.
   */
  private ArrayList<MessageSalesman> salesmen;
  /**
   * Rebuilt on each detail load with at most one starting entry: send time plus sender name.
   * loadTrends inserts server activity ahead of it.
   */
  private ArrayList<InquiryTrend> trends;

  /**
   * These three come straight from the Intent; hasInquiryInfo needs inquiryMessageId and
   * toTmUserId to be non-empty.
   */
  private String inquiryMessageId;
  private String inquiryContent;
  private String toTmUserId;

  private boolean isPurchase;
  private boolean isNeedToShieldFunction;
  private boolean isAllowDelete;
  /**
   * Three states: null when the Intent lacks the extra, otherwise the extra's boolean value.
   */
  @Nullable
  private Boolean showUserBehaviorRecord;
  /**
   * Appended to the sender name in the first trend entry; set it through setSenderSuffix before
   * any detail or trend response, because String.concat throws NullPointerException on a null
   * argument.
   */
  private String senderSuffix;


  public MailDetailPresenter(MailDetailView view) {
    this.view = view;
    // An empty pending list is left as it is rather than set to null.
    if (pendingContents != null && pendingContents.isEmpty() == false) {
      contents.addAll(pendingContents);
      pendingContents = null;
    }
  }

  /**
   * Returns showUserBehaviorRecord unchanged; null means the Intent carried no such flag.
   */
  @androidx.annotation.Nullable
  public Boolean isCustomerRole() {
    return showUserBehaviorRecord;
  }

  /**
   * Hides the loading state and passes the response's tmUserId to callback; when the response has
   * no content, the callback is never invoked. It returns null to satisfy the Unit return type of
   * the Kotlin function.
   */
  private Unit onChatInfoLoaded(Function1<String, Unit> callback, ChatInfoRsp rsp) {
    view.loadingDismiss();
    if (rsp.getContent() != null) {
      callback.invoke(rsp.getContent().getTmUserId());
    }
    return null;
  }

  /**
   * errorCode is ignored; only the message reaches the view.
   */
  private Unit onChatInfoFailed(String errorCode, String errorMsg) {
    view.loadingDismiss();
    view.showError(errorMsg);
    return null;
  }


  /**
   * Paging is allowed only for an account that is neither purchase nor shielded, and only when
   * contents holds at least two entries. For example, both flags false with three entries gives
   * true.
   */
  private boolean canNavigate() {
    return !isPurchase && !isNeedToShieldFunction && !isSingleContent();
  }

  /**
   * With three entries, position 0 or -1 gives false and position 1 or 2 gives true.
   */
  private boolean hasPrevious() {
    if (contents != null && contents.isEmpty() == false) {
      if (position > 0) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Compares against the last index: with three entries, position 1 gives true (1 < 2) and
   * position 2 gives false.
   */
  private boolean hasNext() {
    if (contents != null) {
      if (position < contents.size() - 1) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * One instance is shared by every loadInquiryDetail call, so overlapping loads write the same
   * fields in the order their responses arrive.
   */
  private ResponseCallback<MessageDetails> detailCallback = new ResponseCallback<MessageDetails>() {

    @Override
    public void onMicSuccess(MessageDetails details) {
      // Results that arrive after the screen started finishing are dropped.
      // Every callback below follows the same rule.
      if (view.isActivityFinishing()) {
        return;
      }
      view.showDetail();
      // Overwritten even when the response has no content, which clears the previous mail's
      // detail.
      detail = details.content;
      if (isInbox() && detail != null) {
        view.showSubject(detail.mailId);
      }

      if (detail != null) {
        trends = new ArrayList<>();
        // A non-empty visitorName replaces the sender's name; for example, senderName "A" and
        // visitorName "B" give "B".
        String name = detail.sender.senderName;
        if (!TextUtils.isEmpty(detail.visitorName)) {
          name = detail.visitorName;
        }

        // 在开头，写询盘时间和询盘人
        if (!TextUtils.isEmpty(detail.sender.sendTime) && !TextUtils.isEmpty(name)) {
          trends.add(new InquiryTrend(detail.sender.sendTime, name.concat(senderSuffix)));
        }

        // The translate button needs all three: a translatable detail, an inbox mail, and a Higher
        // or Diamond supplier level.
        view.setTranslateButtonVisible(detail.canTranslate() && isInbox() && isHighLevelSupplier());
        refreshActions();
      }
      // Runs whether or not detail was filled.
      view.scrollToTop();
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
      if (view.isActivityFinishing()) {
        return;
      }
      // String.valueOf turns a null code into the text "null".
      String responseCode = String.valueOf(errorCode);
      String errorText = errorMsg == null ? "" : errorMsg;
      // A null message is reported as an empty string so the map always holds a value.
      Map<String, String> reqParams = Collections.singletonMap("errorMsg", errorText);
      if (isInbox()) {
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDetailInbox(), "收件箱详情请求失败时上报", responseCode,  reqParams);
      } else {
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDetailSent(), "发件箱详情请求失败时上报", responseCode,  reqParams);
      }

      // After a failure the view still switches to the detail state, and the raw message is passed
      // to showDate.
      view.showDetail();
      view.showDate(errorMsg);
    }

    @Override
    public void onNetworkError(int code, @Nullable String message) {
      if (view.isActivityFinishing()) {
        return;
      }
      view.showDetail();
      view.onLoadFailed();
      String responseCode = String.valueOf(code);
      String errorText = message == null ? "" : message;
      Map<String, String> reqParams = Collections.singletonMap("errorMsg", errorText);
      if (isInbox()) {
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDetailInbox(), "收件箱详情请求失败时上报", responseCode,  reqParams);
      } else {
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDetailSent(), "发件箱详情请求失败时上报", responseCode,  reqParams);
      }
    }
  };

  /**
   * Derives toolbar and action visibility from the Intent flags and the loaded detail; it is
   * called only after a detail with content arrives.
   */
  private void refreshActions() {
    view.setRefreshing(isPurchaseOrUnshielded());
    view.setMarkedRead(isReplyButtonVisible() && !isOtherOperatorAllocated());

    // The header shows when the current default operator is not the mail's allocated operator and
    // the sender and receiver companies differ. The same value is recomputed just below, so the
    // extra action shows only for sent mail when this header is hidden.
    view.setHeaderVisible(isOtherOperatorAllocated() && !isSameCompany());
    view.setDeleteVisible(canReply());
    view.setMenuVisible(true);
    boolean headerVisible = isOtherOperatorAllocated() && !isSameCompany();
    view.setExtraActionVisible(!isInbox() && !headerVisible);
    view.setShareVisible(!isInbox());
    view.updateActionBarVisibility();
  }

  /**
   * Marks the message read, with no callback, only when the screen was opened from a broadcast and
   * a messageId is present.
   */
  private void loadFromBroadcast() {
    if (fromBroadcast && !TextUtils.isEmpty(messageId)) {
      RequestCenter.markMessageRead(messageId);
    }
  }

  /**
   * Branch order matters. When isInboxReplyAllowed is true the result is false before any other
   * check runs. An inbox mail that fails that test returns true if the account is purchase with
   * delete allowed, or if it is unshielded. Sent mail returns false in every branch.
   */
  private boolean canReply() {
    if (isInboxReplyAllowed()) {
      return false;
    } else if (isPurchase && isAllowDelete && isInbox()) {
      return true;
    } else if (!isNeedToShieldFunction && isInbox()) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isPurchaseOrUnshielded() {
    return isPurchase || !isNeedToShieldFunction;
  }

  /**
   * Resets the view's loading states, then requests the current mailId and action; goNext,
   * goPrevious and allocateSalesman update those fields before calling it.
   */
  public void loadInquiryDetail() {
    view.showProgress();
    view.showRetry();
    view.reloadTrend();
    EventReporter.INSTANCE.logEvent(isInbox() ? EventReporter.INSTANCE.getInquiryDetailInbox() : EventReporter.INSTANCE.getInquiryDetailSent(), "询盘详情请求,mailId=" + mailId + ", action=" + action);
    RequestCenter.getMessageDetail(detailCallback, mailId, action);
  }

  /**
   * For inbox mail, the contents entry at position comes before detail, so an allocation made
   * locally shows before the detail reloads. A null entry, or no source at all, gives the fixed
   * fallback "00". Example: inbox, position -1, detail loaded gives detail.allocateOperatorId.
   */
  public String getAllocatedOperatorId() {
    if (isInbox()) {
      if (contents != null && position >= 0 && position < contents.size()) {
        MessageContent content = contents.get(position);
        if (content != null) {
          return content.allocateOperatorId;
        } else {
          return "00";
        }
      } else if (detail != null) {
        return detail.allocateOperatorId;
      }
    } else if (detail != null) {
      return detail.sender.operatorId;
    }
    return "00";
  }

  public MessageDetail getDetail() {
    return detail;
  }

  public String getMailId() {
    return mailId;
  }

  /**
   * Joins mailId and action with an underscore; for example, "123" and "0" give "123_0".
   */
  public String getMailKey() {
    return mailId + "_" + action;
  }

  /**
   * For inbox mail this returns the receiver's operator, and for sent mail the sender's; "00"
   * comes back while detail is null.
   */
  public String getCounterpartOperatorId() {
    if (isInbox()) {
      if (detail != null) {
        return detail.receiver.operatorId;
      }
    } else if (detail != null) {
      return detail.sender.operatorId;
    }
    return "00";
  }

  public void setSenderSuffix(String senderSuffix) {
    this.senderSuffix = senderSuffix;
  }

  public MailRemark getRemark() {
    return remark;
  }

  /**
   * A non-empty cache goes straight to the view call that the success callback also uses for a
   * non-empty list; otherwise a status is shown and the list is fetched.
   */
  public void loadSalesmen() {
    if (salesmen != null && salesmen.isEmpty() == false) {
      view.showNoNetwork();
    } else {
      view.setStatus(R.string.nH);
      RequestCenter.getSalesmen(salesmenCallback);
    }
  }

  public ArrayList<MessageSalesman> getSalesmen() {
    return salesmen;
  }

  public String getPayTemplateFlag() {
    return detail.payTemplateFlag;
  }

  public String getToTmUserId() {
    return toTmUserId;
  }

  /**
   * 是否在询盘详情页显示回复询盘入口
   */
  public boolean canShowInquiryEntrance() {
    return detail.showReplyInquiryEntrance;
  }

  /**
   * Non-default operators get false without detail being touched; default operators need a loaded
   * detail.
   */
  public boolean isAuthorizedSubAccount() {
    if(!LoginUserInfoManager.getInstance().isDefaultOperator()) {
      return false;
    }
    return detail.hasAuthorizedSubAccount;
  }

  private ResponseCallback<MessageSalesmans> salesmenCallback = new ResponseCallback<MessageSalesmans>() {

    @Override
    public void onMicSuccess(MessageSalesmans salesmans) {
      if (view.isActivityFinishing()) {
        return;
      }
      view.loadingDismiss();
      salesmen = salesmans.content;
      int allocateIndex = -1;
      // The loop keeps the index of the last salesman whose operatorId matches the follower, and
      // it needs detail to be loaded.
      for (int i = 0; salesmen != null && i < salesmen.size(); i ++) {
        if (salesmen.get(i).operatorId.equals(detail.getFollowerOperatorId(isInbox()))) {
          allocateIndex = i;
        }
      }
      // Moves the matched salesman to the front; index 0 is already there and -1 means no match.
      // Example: [A, B, C] with follower C gives index 2 and [C, A, B].
      if (allocateIndex > 0) {
        MessageSalesman allocate = salesmen.get(allocateIndex);
        salesmen.remove(allocate);
        salesmen.add(0, allocate);
      }
      // A null or empty list selects one view outcome, and any entries select the other.
      if (salesmen == null || salesmen.isEmpty()) {
        view.setTitleRes(R.string.tG);
      } else {
        view.showNoNetwork();
      }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
      if (view.isActivityFinishing()) {
        return;
      }
      view.loadingDismiss();
      view.showError(errorMsg);
    }
  };

  /**
   * Reads every Intent value the presenter depends on, so call it before any request method.
   */
  public void loadFromIntent(Intent extras) {
    action = extras.getStringExtra("action");
    try {
      // Integer.parseInt throws NumberFormatException for a null or non-numeric extra, which the
      // catch maps to -1.
      position = Integer.parseInt(extras.getStringExtra("position"));
    } catch (Exception e) {
      position = -1;
    }
    fromBroadcast = extras.getBooleanExtra("isFromBroadcast", false);
    messageId = extras.getStringExtra("messageId");
    mailId = extras.getStringExtra("mailId");
    isPurchase = extras.getBooleanExtra(MessageConstantDefine.isPurchase.toString(), false);
    isNeedToShieldFunction = extras.getBooleanExtra(MessageConstantDefine.isNeedToShieldFunction.toString(), false);
    isAllowDelete = extras.getBooleanExtra(MessageConstantDefine.isAllowDelete.toString(), false);

    // hasExtra separates a missing flag, kept as null, from one explicitly set to false.
    if (extras.hasExtra(MessageConstantDefine.is_show_user_behavior_record.toString())) {
      showUserBehaviorRecord = extras.getBooleanExtra(MessageConstantDefine.is_show_user_behavior_record.toString(), false);
    } else {
      showUserBehaviorRecord = null;
    }

    // With no mailId in the Intent, the id comes from the contents entry at position, when that
    // index is in range.
    if (TextUtils.isEmpty(mailId) && contents != null && position >= 0 && position < contents.size()) {
      MessageContent content = contents.get(position);
      if (content != null) {
        mailId = content.mailId;
      }
    }

    inquiryMessageId = extras.getStringExtra(MessageConstantDefine.inquiryMessageId.toString());
    inquiryContent = extras.getStringExtra(MessageConstantDefine.inquiryContent.toString());
    toTmUserId = extras.getStringExtra(MessageConstantDefine.toTmUserId.toString());

    // Marks the message read first, then sets paging controls. setPinEnabled gets hasPrevious and
    // setTranslateVisible gets hasNext, and both are updated only when paging is allowed.
    loadFromBroadcast();
    view.setPinVisible(canNavigate());
    view.setAttachmentVisible(canNavigate());
    if (canNavigate()) {
      view.setPinEnabled(hasPrevious());
      view.setTranslateVisible(hasNext());
    }
  }

  /**
   * 判断有无包含询盘信息，用以创建询盘卡片
   * @return true则表示询盘消息ID与对方TM用户ID均不为空
   */
  public boolean hasInquiryInfo() {
    return !TextUtils.isEmpty(inquiryMessageId) && !TextUtils.isEmpty(toTmUserId);
  }

  public boolean isInbox() {
    return "0".equals(action);
  }

  /**
   * True for fewer than two entries.
   */
  private boolean isSingleContent() {
    return contents == null || contents.isEmpty() || contents.size() == 1;
  }

  /**
   * An empty allocated id gives false; otherwise it must equal the logged-in operator id exactly.
   */
  public boolean isAllocatedToSelf() {
    String operatorId = getAllocatedOperatorId();
    String mine = LoginUserInfoManager.getInstance().getOperatorId();
    return !TextUtils.isEmpty(operatorId) && operatorId.equals(mine);
  }

  /**
   * Only the Higher and Diamond levels count; every other tag returns false.
   */
  public boolean isHighLevelSupplier() {
    switch (SupplierLevel.getValueByTag(LoginUserInfoManager.getInstance().getCsLevel())) {
      case Higher:
      case Diamond:
        return true;
        default:
          return false;
    }
  }

  /**
   * The old id is kept in a local that shadows the field, so the event payload reads "old,new".
   * Example: three entries at position 0 move to position 1, take entry 1's mailId, refresh both
   * paging buttons, and reload the detail.
   */
  public void goNext() {
    if (contents != null && position < contents.size() - 1) {
      String mailId = this.mailId;
      position += 1;
      this.mailId = contents.get(position).mailId;
      if (isInbox()) {
        AnalyticsHelper.logPageEvent("13022", "T0001", mailId + "," + this.mailId);
      } else {
        AnalyticsHelper.logPageEvent("14003", "T0001", mailId + "," + this.mailId);
      }
      view.setPinEnabled(hasPrevious());
      view.setTranslateVisible(hasNext());
      loadInquiryDetail();
    }
  }

  /**
   * Mirrors goNext; position 0 or -1 leaves everything unchanged.
   */
  public void goPrevious() {
    if (position > 0 && contents != null) {
      String mailId = this.mailId;
      position -= 1;
      this.mailId = contents.get(position).mailId;
      if (isInbox()) {
        AnalyticsHelper.logPageEvent("13021", "T0001", mailId + "," + this.mailId);
      } else {
        AnalyticsHelper.logPageEvent("14002", "T0001", mailId + "," + this.mailId);
      }
      view.setPinEnabled(hasPrevious());
      view.setTranslateVisible(hasNext());
      loadInquiryDetail();
    }
  }

  /**
   * After a successful choice it reloads the remarks, so remark and the followed state come from
   * the server rather than from the argument.
   */
  public void selectRemark(MailRemark remark) {
    view.setStatus(R.string.nH);
    RequestCenter.chooseMailRemark(mailId, remark.remarkId, new ResponseCallback<BaseResponse>() {

      @Override
      public void onMicSuccess(BaseResponse rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.setTitleRes(R.string.yG);
        loadRemarks();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.showError(errorMsg);
      }
    });
  }

  /**
   * Needs a completed detail load, because the callback reads trends and detail when activity is
   * returned.
   */
  public void loadTrends() {
    view.setStatus(R.string.nH);
    EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getInquiryDynamic(), "动态请求 mailId:" + mailId);
    RequestCenter.getInquiryTrends(mailId, new ResponseCallback<InquiryTrendRsp>() {

      @Override
      public void onMicSuccess(InquiryTrendRsp rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        InquiryTrendList list = rsp.content;
        if (list != null && !list.activityList.isEmpty()) {
          // Two or more entries mean an earlier load already inserted activity, so the list is cut
          // back to the rebuilt starting entry. Example: start entry plus three activities (four)
          // becomes one entry before the new activity is added.
          if (trends.size() >= 2) {
            trends.clear();
            String name = TextUtils.isEmpty(detail.visitorName) ? detail.sender.senderName : detail.visitorName;
            if (!TextUtils.isEmpty(detail.sender.sendTime) && !TextUtils.isEmpty(name)) {
              trends.add(new InquiryTrend(detail.sender.sendTime, name.concat(senderSuffix)));
            }
          }
          // Server activity goes in at index 0, ahead of the starting entry, while the view
          // receives only the server activity.
          trends.addAll(0, list.activityList);
          view.onInquiryTrendsLoaded(list.activityList);
        } else {
          view.onInquiryTrendsLoaded(null);
        }
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.onInquiryTrendsLoaded(null);
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDynamic(), "动态请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
      }
    });
  }

  /**
   * On success detail.myReplyType is set to "3" locally and the view is notified with true; no
   * detail reload follows.
   */
  public void markAsPending() {
    view.setStatus(R.string.nH);
    RequestCenter.markMailPending(mailId, new ResponseCallback<BaseResponse>() {

      @Override
      public void onMicSuccess(BaseResponse rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.setTitleRes(R.string.V3);
        detail.myReplyType = "3";
        view.notifyReplyStatus(true);
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.showError(errorMsg);
      }
    });
  }

  /**
   * Shows no status of its own; the success path resets remark and keeps the first remark marked
   * chosen.
   */
  public void loadRemarks() {
    RequestCenter.getMailRemarks(mailId, new ResponseCallback<MailRemarkRsp>() {

      @Override
      public void onMicSuccess(MailRemarkRsp rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        remark = null;
        view.loadingDismiss();
        MailRemarkList list = rsp.content;
        if (list != null && !list.remarkList.isEmpty()) {
          view.showRemarks(list.remarkList);
          // The loop variable shadows the field, so the qualified MailDetailPresenter.this.remark
          // is needed to store the match.
          for (MailRemark remark : list.remarkList) {
            if (remark.isChosen()) {
              MailDetailPresenter.this.remark = remark;
              break;
            }
          }
        } else {
          view.showRemarks(null);
        }
        view.setFollowed(remark != null);
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        // On failure the previously held remark decides the followed state.
        view.setFollowed(remark != null);
      }
    });
  }

  /**
   * On success it marks detail replied, sets myReplyType to "2", and notifies the view with false.
   */
  public void markAsReplied() {
    view.setStatus(R.string.nH);
    RequestCenter.markMailReplied(mailId, new ResponseCallback<BaseResponse>() {

      @Override
      public void onMicSuccess(BaseResponse rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.setTitleRes(R.string.W3);
        detail.setReplied();
        detail.myReplyType = "2";
        view.notifyReplyStatus(false);
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.showError(errorMsg);
      }
    });
  }

  /**
   * Changes only local state, with no request, and needs a loaded detail.
   */
  public void markDetailReplied() {
    detail.setReplied();
  }

  public boolean isSameCompany() {
    if (detail != null) {
      // Objects.equals counts two null company ids as the same company.
      return Objects.equals(detail.sender.companyId, detail.receiver.companyId);
    } else {
      return false;
    }
  }

  public boolean isReplyButtonVisible() {
    return (isPurchase || !isNeedToShieldFunction) && isInboxReplyAllowed();
  }

  /**
   * Only a default operator can see another operator's allocation; for others this is always
   * false.
   */
  public boolean isOtherOperatorAllocated() {
    return LoginUserInfoManager.getInstance().isDefaultOperator() && !Objects.equals(getAllocatedOperatorId(), LoginUserInfoManager.getInstance().getOperatorId());
  }

  /**
   * The reverse case: applies only to non-default operators and compares with the counterpart
   * operator id.
   */
  public boolean isCounterpartOther() {
    return !LoginUserInfoManager.getInstance().isDefaultOperator() && !Objects.equals(getCounterpartOperatorId(), LoginUserInfoManager.getInstance().getOperatorId());
  }

  public boolean isReplyHidden() {
    return !canReply();
  }

  public void allocateSalesman(final MessageSalesman salesman, Boolean needNotify) {
    view.setStatus(R.string.RG);
    RequestCenter.allocateMail(new ResponseCallback<BaseResponse>() {

      @Override
      public void onMicSuccess(BaseResponse rsp) {
        // Runs before the finishing check, so the list is told about the allocation even when the
        // screen is closing.
        view.notifySalesmanAllocated(salesman, mailId);
        if (view.isActivityFinishing()) {
          return;
        }
        view.setTitleRes(R.string.WF);
        view.loadingDismiss();
        // Updates the local entry so getAllocatedOperatorId shows the new owner before the
        // reloaded detail arrives.
        if (contents != null && position >= 0 && position < contents.size()) {
          contents.get(position).allocateOperatorId = salesman.operatorId;
        }
        loadInquiryDetail();
        // Clears the cache so the next loadSalesmen fetches a fresh list.
        MailDetailPresenter.this.salesmen = null;
        // A cached inquiry card for this mail is removed, and the chat list is told to refresh
        // with its encoded id.
        final InquiryCardInfo info = InquiryCardInfoManager.INSTANCE.findByMailId(mailId);
        if (info != null) {
          InquiryCardInfoManager.INSTANCE.removeByEmailId(mailId);
          ChatListUtils.postInquiryRefresh(info.getEncodeMailId());
        }
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.showError(errorMsg);
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryAllocate(), "分配请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg));
      }
    }, salesman.operatorId, mailId, needNotify);
  }

  /**
   * Uses the tmUserId stored on the current contents entry when one exists and calls back at once;
   * otherwise it requests chat info and calls back only on success.
   */
  public void fetchTmUserId(final Function1<String, Unit> callback) {
    if (position >= 0 && contents != null && !contents.isEmpty() && contents.size() > position && !TextUtils.isEmpty(contents.get(position).tmUserId)) {
      callback.invoke(contents.get(position).tmUserId);
      return;
    }
    view.setStatus(R.string.nH);
    // The trailing braces make an anonymous subclass of ResponseCallbackWithUnit that wraps the
    // two lambdas.
    RequestCenter.chatApi.getChatInfo(mailId, action, new ResponseCallbackWithUnit<ChatInfoRsp>(null, rsp -> {
      return onChatInfoLoaded(callback, rsp);
    }, (errorCode, errorMsg) -> {
      return onChatInfoFailed(errorCode, errorMsg);
    }) {
    });
  }


  /**
   * Status values "2" to "5" each give a fixed message or toast. Any other value, null included,
   * opens the translation dialog when mailId is non-empty, and a response without content does
   * nothing.
   */
  public void checkTranslationStatus(String languageCode) {
    if (view.isActivityFinishing()) {
      return;
    }
    view.setStatus(R.string.nH);
    RequestCenter.checkTranslation(mailId, languageCode, action, new ResponseCallback<CheckCloseResponse>() {
      @Override
      public void onMicSuccess(CheckCloseResponse response) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        if (response.content != null) {
          String status = response.content.translateStatus;
          if ("2".equalsIgnoreCase(status)) {
            view.setTitleRes(R.string.pf0);
          } else if ("3".equalsIgnoreCase(status)) {
            view.setTitleRes(R.string.mf0);
          } else if ("4".equalsIgnoreCase(status)) {
            view.setTitleRes(R.string.of0);
          } else if ("5".equalsIgnoreCase(status)) {
            DialogHelper.showShortToastResource(R.string.nf0);
          } else {
            if (!TextUtils.isEmpty(mailId)) {
              view.showTranslationDialog(mailId);
            }
          }
        }
      }

      @Override
      public void onFailure(@NotNull String errorCode, @Nullable String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.setTitleRes(R.string.n40);
      }
    });
  }

  public void release() {

  }

  /**
   * On success the order is: clear input, post the server notice, drop the cached card, refresh
   * the chat list, then close the screen.
   */
  public void deleteMail() {
    view.setStatus(R.string.nH);
    RequestCenter.deleteMail(new ResponseCallback<BaseResponse>() {

      @Override
      public void onMicSuccess(BaseResponse response) {
        // Runs before the finishing check, so input is cleared even when the screen is closing.
        view.clearInput();
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.updateProgress(R.string.yG, R.string.Qx);
        /**
         * 发送server消息通知
         */
        ChatListUtils.postSvrMsgNotice(mailId);
        // The card is looked up before removal because its encoded id is needed for the refresh;
        // removal runs even when no card is found.
        InquiryCardInfo info =  InquiryCardInfoManager.INSTANCE.findByMailId(mailId);
        InquiryCardInfoManager.INSTANCE.removeByEmailId(mailId);
        if (info != null) {
          ChatListUtils.postInquiryRefresh(info.getEncodeMailId());
        }
        view.close();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.loadingDismiss();
        view.showError(errorMsg);
        EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getInquiryDelete(), "删除请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMsg));
      }
    }, mailId, action);
  }

  /**
   * Requires all three: an inbox mail, a premium-level account and the main account.
   */
  public boolean isInboxReplyAllowed() {
    return isInbox() && LoginUserInfoManager.getInstance().isPremiumLevel() && LoginUserInfoManager.getInstance().isMainAccount();
  }

  public String getAction() {
    return action;
  }

  /**
   * Returns without a request when detail or its sender is missing. An empty local-time result and
   * a failure both fall back to the same title, and no loading state is shown or dismissed.
   */
  public void loadSenderLocalTime() {
    if (detail == null || detail.sender == null) {
      return;
    }
    RequestCenter.getSenderLocalTime(new ResponseCallback<MessageDetailSendLocalTime>() {
      @Override
      public void onNetworkError(int code, @Nullable String message) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.showError(message);
      }

      @Override
      public void onMicSuccess(MessageDetailSendLocalTime rsp) {
        if (view.isActivityFinishing()) {
          return;
        }
        if (!TextUtils.isEmpty(rsp.content)) {
          view.showRegion(rsp.content);
        } else {
          view.setTitleRes(R.string.oH);
        }
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        if (view.isActivityFinishing()) {
          return;
        }
        view.setTitleRes(R.string.oH);
      }
    }, detail.sender.country);
  }

  public String getInquiryContent() {
    return inquiryContent;
  }

  public String getInquiryMessageId() {
    return inquiryMessageId;
  }

  /**
   * Returns the field itself, so callers see later changes made by loadTrends and by detail
   * reloads.
   */
  public ArrayList<InquiryTrend> getInquiryTrends() {
    return trends;
  }
}
