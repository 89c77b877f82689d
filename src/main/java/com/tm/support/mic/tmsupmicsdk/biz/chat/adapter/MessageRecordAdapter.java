/*
 * Adapter for a chat message record list, built on BaseMultiItemQuickAdapter. The constructor maps
 * each record item type number to a row layout. convert, called whenever a row is bound, wraps the
 * row's view in a type-specific record holder and binds the item's message to it. Sender details
 * come from the shared userInfoMap, keyed by the message's fromUserId. setSessionInfo supplies the
 * session id and current user id that assign, merge and visitor-registered rows read, so it should
 * run before those rows are bound.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.msgRecord.MsgRecordItem;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgAssignViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgAudioViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgCatalogViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgExtendViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgFaqListViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgFaqMutilMsgViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgFaqTextViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgFaqVideoViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgFileViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgImageViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgMergeViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgRevokeViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgRtcViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgSourcingAiSystemViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgTextViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgUnknowViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgVideoViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordMsgVisitorRegistedViewHolder;
import com.tm.support.mic.tmsupmicsdk.biz.record.holder.TmRecordOrderMsgViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRecordAdapter extends BaseMultiItemQuickAdapter<MsgRecordItem, BaseViewHolder> {
  /**
   * Each holder field keeps only the wrapper made for the most recently bound row of its type,
   * because convert replaces it on every bind, so no field maps to a particular row.
   */
  private TmRecordMsgTextViewHolder textHolder;
  private TmRecordMsgImageViewHolder imageHolder;
  private TmRecordMsgAudioViewHolder audioHolder;
  private TmRecordMsgFileViewHolder fileHolder;
  private TmRecordMsgUnknowViewHolder unknownHolder;
  private TmRecordMsgRtcViewHolder rtcHolder;
  private TmRecordMsgRevokeViewHolder revokeHolder;
  private TmRecordMsgSourcingAiSystemViewHolder aiSystemHolder;
  private TmRecordMsgVideoViewHolder videoHolder;
  private TmRecordMsgFaqVideoViewHolder faqVideoHolder;
  private TmRecordMsgFaqTextViewHolder faqTextHolder;
  private TmRecordMsgExtendViewHolder extendHolder;
  private TmRecordMsgAssignViewHolder assignHolder;
  private TmRecordMsgCatalogViewHolder catalogHolder;
  private TmRecordOrderMsgViewHolder orderHolder;
  private TmRecordMsgMergeViewHolder mergeHolder;
  private TmRecordMsgVisitorRegistedViewHolder visitorHolder;
  private TmRecordMsgFaqMutilMsgViewHolder faqMultiHolder;
  private TmRecordMsgFaqListViewHolder faqListHolder;

  /**
   * The constructor replaces this default map with its argument, and that map must not be null
   * because every bind looks senders up in it.
   */
  private Map<String, RecordUserInfoBean> userInfoMap = new HashMap<>();
  private View.OnClickListener clickListener;
  /**
   * sessionId and currentUserId stay null until setSessionInfo runs, and only rows of type 18, 22
   * and 23 read them.
   */
  private String sessionId;
  private Context context;
  private String currentUserId;

  public MessageRecordAdapter(Context context, List<MsgRecordItem> data, Map<String, RecordUserInfoBean> userInfoMap, View.OnClickListener listener) {
    // super(data) hands the list to the library, which reads each item's item type to pick one of
    // the layouts registered below.
    super(data);
    this.clickListener = listener;
    this.userInfoMap = userInfoMap;
    this.context = context;
    // Every type inflates the one record row, which holds the views of all the row holders.
    //文本消息
    addItemType(1, R.layout.n7);
    //图片
    addItemType(2, R.layout.k7);
    //视频
    addItemType(11, R.layout.p7);
    //音频
    addItemType(3, R.layout.f7);
    //文件
    addItemType(4, R.layout.j7);
    //实时音视频
    addItemType(5, R.layout.m7);
    //撤回
    addItemType(8, R.layout.l7);
    // Types 8 and 9 share one layout and, in convert, one revoke holder; type 25 also uses this
    // layout but binds an AI system holder.
    addItemType(9, R.layout.l7);
    //Faq文本
    addItemType(13, R.layout.n7);
    // Types 13 to 15 reuse the plain text layout but bind the FAQ text holder instead of the text
    // holder.
    addItemType(14, R.layout.n7);
    addItemType(15, R.layout.n7);
    //Faq列表list
    addItemType(12, R.layout.h7);
    //Faq视频
    addItemType(16, R.layout.p7);
    //扩展消息
    addItemType(17, R.layout.g7);
    //分配
    addItemType(18, R.layout.e7);
    //目录
    addItemType(19, R.layout.j7);
    //订单
    addItemType(21, R.layout.g7);
    //合并消息
    addItemType(22, R.layout.e7);
    //访客注册
    addItemType(23, R.layout.e7);
    //Faq多消息
    addItemType(24, R.layout.i7);
    //AI系统消息
    addItemType(25, R.layout.l7);
    //未知消息
    addItemType(99, R.layout.o7);
  }

  @Override
  protected void convert(BaseViewHolder helper, MsgRecordItem item) {
    // A new type needs both an addItemType call above and a case here; without the first it has no
    // layout, and without the second it falls to default and is never bound.
    switch (item.getItemType()) {
      case 1:
        // A new holder wraps helper.itemView on every bind, so holder objects are not reused
        // across binds, and the text holder also receives the whole user map, not just the
        // sender's entry.
        textHolder = new TmRecordMsgTextViewHolder(helper.itemView);
        // A sender missing from userInfoMap passes null as the sender info, so the holder has to
        // handle that case.
        textHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener, userInfoMap);
        break;
      case 2:
        imageHolder = new TmRecordMsgImageViewHolder(helper.itemView);
        imageHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 3:
        audioHolder = new TmRecordMsgAudioViewHolder(helper.itemView);
        // Only the audio holder receives the row's position, read at bind time through
        // getAdapterPosition.
        audioHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener, helper.getAdapterPosition());
        break;
      case 4:
        fileHolder = new TmRecordMsgFileViewHolder(helper.itemView);
        fileHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 5:
        rtcHolder = new TmRecordMsgRtcViewHolder(helper.itemView);
        rtcHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 8:
      case 9:
        revokeHolder = new TmRecordMsgRevokeViewHolder(helper.itemView);
        revokeHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 99:
        unknownHolder = new TmRecordMsgUnknowViewHolder(helper.itemView);
        unknownHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 11:
        videoHolder = new TmRecordMsgVideoViewHolder(helper.itemView);
        videoHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 12:
        faqListHolder = new TmRecordMsgFaqListViewHolder(helper.itemView);
        // FAQ list rows, like FAQ multi-message rows (24) and AI system rows (25), get no click
        // listener.
        faqListHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()));
        break;
      case 13:
      case 14:
      case 15:
        faqTextHolder = new TmRecordMsgFaqTextViewHolder(helper.itemView);
        faqTextHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 16:
        faqVideoHolder = new TmRecordMsgFaqVideoViewHolder(helper.itemView);
        faqVideoHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 17:
        extendHolder = new TmRecordMsgExtendViewHolder(helper.itemView);
        extendHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 18:
        assignHolder = new TmRecordMsgAssignViewHolder(helper.itemView);
        // Assign rows, like merge rows (22) and visitor-registered rows (23), also get the full
        // user map and the two ids from setSessionInfo.
        assignHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener, userInfoMap, sessionId, currentUserId);
        break;
      case 19:
        catalogHolder = new TmRecordMsgCatalogViewHolder(helper.itemView);
        catalogHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 21:
        orderHolder = new TmRecordOrderMsgViewHolder(helper.itemView);
        orderHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener);
        break;
      case 22:
        mergeHolder = new TmRecordMsgMergeViewHolder(helper.itemView);
        mergeHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener, userInfoMap, sessionId, currentUserId);
        break;
      case 23:
        visitorHolder = new TmRecordMsgVisitorRegistedViewHolder(helper.itemView);
        visitorHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()), clickListener, userInfoMap, sessionId, currentUserId);
        break;
      case 24:
        faqMultiHolder = new TmRecordMsgFaqMutilMsgViewHolder(helper.itemView);
        faqMultiHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()));
        break;
      case 25:
        aiSystemHolder = new TmRecordMsgSourcingAiSystemViewHolder(helper.itemView);
        aiSystemHolder.bindHolder(this.context, item.getMessageInfo(), userInfoMap.get(item.getMessageInfo().getFromUserId()));
        break;
      default:
        break;
    }
  }

  public int getDataSize() {
    // Size of the adapter's current data list as the library holds it.
    return getData().size();
  }

  public void setSessionInfo(String sessionId, String currentUserId) {
    // Rows already on screen are not rebound here, so they keep the ids they were bound with until
    // they are bound again.
    this.sessionId = sessionId;
    this.currentUserId = currentUserId;
  }
}
