package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import delegate.ChatAdapterCallback;
import delegate.TmMsgCardDelegate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zennoza.library_video_processor.util.BHLogUtil;
import com.zennoza.tm.tminner.TminnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.CustomMsgCallback;
import com.tm.support.mic.tmsupmicsdk.utils.CommonUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TimeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;

import util.StringUtils;
import greendao.gen.Friend;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Binds chat message rows for the list and passes itself to the card delegate as the
 * ChatAdapterCallback for fetched card info.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer,
        ChatAdapterCallback {
    private final Context mContext;
    /**
     * showMsgTime reads the previous entry of this list, so it must stay in the same order as the
     * rows.
     */
    public List<MessageInfo> mMsgList;
    private String donwLoadStatus;
    /**
     * A chat type of 0 makes own files with no stored status show as sent.
     */
    private int mChatType = 0;
    private String mCurUserId = "";
    private String mChatId = "";
    /**
     * Chooses the entry type passed to the card delegate: history screen when true, chat list
     * otherwise.
     */
    private boolean isQueryInquiryHistory = false;

    private TmMsgCardDelegate tmMsgCardDelegate;
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;

    /**
     * Rows are recycled, so every other bubble type on the chosen side is hidden before the FAQ
     * list is shown; a bubble left out here would keep showing from the previous message.
     */
    private void showFaqListMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {// 是自己的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendFaqQuestion_ll.setVisibility(View.VISIBLE);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.sendFaqQuestion_ll.getLayoutParams();
            // Bubble width is the screen width minus 130 dp; for example a 1080 px screen at
            // density 3 gives 1080 - 390 = 690 px. The cast requires the bubble's parent to be a
            // LinearLayout.
            layoutParams.width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dp2px(mContext, 130.0F);
            vh.sendFaqQuestion_ll.setLayoutParams(layoutParams);

            View view = getFaqQuestionListView(true, msgBean);
            // The list view is built anew on each bind, so old children are removed first or they
            // would stack up.
            vh.sendFaqQuestionChild_ll.removeAllViews();
            vh.sendFaqQuestionChild_ll.addView(view);
        } else {// 接收的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.receiveFaqQuestion_ll.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dp2px(mContext, 130.0F);
            vh.receiveFaqQuestion_ll.setLayoutParams(layoutParams);

            vh.receiveFaqQuestion_ll.setVisibility(View.VISIBLE);
            View view = getFaqQuestionListView(false, msgBean);
            vh.receiveFaqQuestionChild_ll.removeAllViews();
            vh.receiveFaqQuestionChild_ll.addView(view);
        }
    }

    private void showFaqVideoMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {// 是自己的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendVideo_rl.setVisibility(View.VISIBLE);
            vh.sendVideo_iv.setOnClickListener(mClickListener);
            vh.sendVideo_iv.setOnLongClickListener(mLongClickListener);
            // These tags let the shared click and long click listeners find the message and its
            // position.
            vh.sendVideo_iv.setTag(R.id.tm_msg, msgBean);
            vh.sendVideo_iv.setTag(R.id.tm_list_position, position);

            checkSendStatus(msgBean, vh);
            // VIDEO_MESSAGE goes through the AI video loader; every other type uses the FAQ
            // loader.
            if (msgBean.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadAiVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, msgBean, position);
            } else {
                loadFaqVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, msgBean, position);
            }
        } else {// 接收的消息
            // 是对方发来的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveVideo_rl.setVisibility(View.VISIBLE);
            vh.receiveVideo_iv.setOnClickListener(mClickListener);
            vh.receiveVideo_iv.setOnLongClickListener(mLongClickListener);
            vh.receiveVideo_iv.setTag(R.id.tm_msg, msgBean);
            vh.receiveVideo_iv.setTag(R.id.tm_list_position, position);
            vh.receiveMsgReload_ibtn.setTag(position);
            if (msgBean.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadAiVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, msgBean, position);
            } else {
                loadFaqVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, msgBean, position);
            }
        }
    }

    private void showFileMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {
            // 自己发的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);

            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.send_file_msg_ll.setVisibility(View.VISIBLE);
            // donwLoadStatus is a field shared by all rows and is overwritten on each file row, so
            // it only holds the value for the row being bound.
            donwLoadStatus = getDonwLoadStatus(msgBean);
            // An own file with no stored status counts as sent only when mChatType is 0; for other
            // chat types the empty status goes to disPlayFileMsg unchanged.
            if (StringUtils.isEmpty(donwLoadStatus) && mChatType == 0) {
                donwLoadStatus = "" + FileDowmloadCode.SEND_COMPLETE.getCode();
            }
            checkSendStatus(msgBean, vh);
            disPlayFileMsg(position, true, msgBean, vh, donwLoadStatus);
            // 设置进度
            if (msgBean.getSendStatus() == -1) {
                vh.file_process.setVisibility(View.VISIBLE);
                if (msgBean.getExtra() != null) {
                    BHLogUtil.Companion.log("进度           " + msgBean.getExtra());
                    int process = msgBean.getExtra();
                    // strip the 0x400 flag bit to get the progress value
                    int status = process & ~0x400;
                    // For example an extra of 1061 (0x400 + 37) draws 37 on the bar; a value
                    // without the flag bit is used as it is.
                    vh.file_process.setProgress(status);
                } else {
                    BHLogUtil.Companion.log("进度           GONE 1");
                    vh.file_process.setVisibility(View.GONE);
                }
            } else {
                BHLogUtil.Companion.log("进度           GONE");
                vh.file_process.setVisibility(View.GONE);
            }
        } else {
            // 别人发的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);

            vh.rece_file_msg_ll.setVisibility(View.VISIBLE);
            donwLoadStatus = getDonwLoadStatus(msgBean);
            // A received file with no stored status always shows as not downloaded.
            if (StringUtils.isEmpty(donwLoadStatus)) {
                donwLoadStatus = "" + FileDowmloadCode.NOT_DOWNLOAD.getCode();
            }
            disPlayFileMsg(position, false, msgBean, vh, donwLoadStatus);
        }
    }

    private void showMergeUnChooseUserTip(MessageInfo msgBean, ViewHolder vh, boolean refresh) {
        // The tip lives in chat_other_view alone, so both bubbles, the notice and the normal item
        // are hidden.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.VISIBLE);
        // With refresh the tip view is rebuilt from the message; otherwise the cached view is
        // reused and built only when missing.
        if (refresh) {
            vh.chat_other_view.removeAllViews();
            msgBean.setView(getUnChooseTipResult(msgBean));
            addAccessPageView(vh.chat_other_view, msgBean.getView());
        } else {
            if (msgBean.getView() == null) {
                msgBean.setView(getUnChooseTipResult(msgBean));
            }
            // Cleared first so a recycled row never shows the view of another message.
            vh.chat_other_view.removeAllViews();
            addAccessPageView(vh.chat_other_view, msgBean.getView());
        }
    }

    private void showMsgCard(int position, MessageInfo msgBean, ViewHolder vh) {
        MsgCardType cardType = MessageCardUtils.getCardType(msgBean);
        // Unknown cards fall back to a text row; the tip text replaces the message text on the
        // bean itself, so the bean keeps it.
        if (cardType == MsgCardType.UnKnownCard) {
            msgBean.setMessage(mContext.getString(R.string.tm_unknow_msg_tip));
            showTextMsg(position, msgBean, vh);
            return;
        }

        // The built card view is cached on the message, so the fetch path runs only while no view
        // exists and a delegate is set; once a view is present the else branch just draws it.
        if (msgBean.getView() == null && tmMsgCardDelegate != null) {
            String jsonStr = MessageCardUtils.getCardJson(cardType, msgBean);
            Map<String, String> customData = JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {
            });
            if (MessageCardUtils.isCardSupported() && MsgCardType.InquiryCard == cardType) {
                Friend friend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
                if (friend == null) {
                    processCustomiseMsgData(position, msgBean, vh);
                    // reload the card once the users have been fetched
                    MessageCardUtils.loadDomainUsers(MTCoreData.getDefault().getDomainUserid(), new CustomMsgCallback() {
                        // A failed load is not retried; the row keeps the placeholder drawn above.
                        @Override
                        public void onFailure(String code, String errorMsg) {
                        }

                        @Override
                        public void onSuccess(List<TmUserBean> detailList) {
                            showMsgCard(position, msgBean, vh);
                        }
                    });
                    return;
                } else {
                    customData.put("toDomainUserId", friend.getDomainUserId());
                }
            }
            String extension = JSON.toJSONString(customData);
            ChatEntryType entryType = null;
            // Tells the delegate whether the card is shown from the inquiry history screen or from
            // the chat list.
            if (isQueryInquiryHistory) {
                entryType = ChatEntryType.HistoryMsgActivity;
            } else {
                entryType = ChatEntryType.ChatListActivity;
            }

            // getView runs again on every scroll or refresh, so this flag stops a second fetch for
            // the same message; it is set only after the request is made and is not cleared here.
            if (!msgBean.isFetchCustomMsgInfoing()) {
                tmMsgCardDelegate.fetchCardInfo(mContext, cardType, msgBean.getSvrMsgId(), extension, entryType, this);
                msgBean.setFetchCustomMsgInfoing(true);
            }
            processCustomiseMsgData(position, msgBean, vh);
            return;
        } else {
            processCustomiseMsgData(position, msgBean, vh);
            // This runs on every bind of a cached inquiry card, not only the first, so the
            // delegate is asked to show detail each time the row is bound.
            if (MsgCardType.InquiryCard == cardType && TminnerConfig.isInquiryEnabled() && tmMsgCardDelegate != null) {
                MessageMeta messageMeta = msgBean.getMsgMeta();
                MessageMeta.CustomCardDescriptor cardDescriptor = messageMeta.getCustomMeta().getCardDescriptor();
                String inquiryId = null;
                // Each side gets its own inquiry: the sender's card uses fromInquiryId, the
                // receiver's uses toInquiryId.
                if (isSendMsg(msgBean)) {
                    inquiryId = cardDescriptor.getCustomData().getFromInquiryId();
                } else {
                    inquiryId = cardDescriptor.getCustomData().getToInquiryId();
                }
                tmMsgCardDelegate.showCardDetail(mContext, inquiryId);
            }
        }
    }

    private void showMsgTime(final int position, final MessageInfo msgBean, ViewHolder vh) {
        long timestamp = msgBean.getTimestamp();
        // Rows without a positive timestamp never show a time.
        if (timestamp <= 0) {
            vh.msgTime_tv.setVisibility(View.GONE);
            return;
        }
        // The first row always shows its time, which also keeps position - 1 below in range.
        if (position == 0) {
            vh.msgTime_tv.setVisibility(View.VISIBLE);
            vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
            return;
        }

        long distanceTime = TimeUtils.diffSeconds(mMsgList.get(position - 1)
                .getTimestamp(), timestamp);
        // A time is shown when more than 60 seconds separate this message from the previous one;
        // for example a 45 second gap hides it and a 61 second gap shows it.
        if (distanceTime > 60) {
            vh.msgTime_tv.setVisibility(View.VISIBLE);
            vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
        } else {
            MessageInfo preMsgBean = mMsgList.get(position - 1);
            // After a product or email tip message the time is always shown, whatever the gap.
            if (preMsgBean.getMsgType() == MTMessageType.PRODUCT_MESSAGE || preMsgBean.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
                vh.msgTime_tv.setVisibility(View.VISIBLE);
                vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
            } else {
                vh.msgTime_tv.setVisibility(View.GONE);
            }
        }
    }

    private void showOldAssignHistoryDialog(String chatId, String domainUserId) {
        // A second tap that comes too quickly is dropped so the dialog isn't opened twice.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // mContext must be a ChatListActivity here; any other context fails the cast.
        TMShowAssignHistoryDialogFragment.fragmentFactory.newInstance(chatId,
                domainUserId)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    private void showOrderCardMsg(int position, MessageInfo msgBean, ViewHolder vh) {
        MsgCardType cardType = MessageCardUtils.getCardType(msgBean);
        if (cardType == MsgCardType.UnKnownCard) {
            msgBean.setMessage(mContext.getString(R.string.tm_unknow_msg_tip));
            showTextMsg(position, msgBean, vh);
            return;
        }
        // Nothing is drawn while card info is pending; the row is filled only once the message
        // holds a view.
        if (msgBean.getView() == null && tmMsgCardDelegate != null) {
            String jsonStr = MessageCardUtils.getCardJson(cardType, msgBean);
            ChatEntryType entryType = null;
            if (isQueryInquiryHistory) {
                entryType = ChatEntryType.HistoryMsgActivity;
            } else {
                entryType = ChatEntryType.ChatListActivity;
            }
            if (!msgBean.isFetchCustomMsgInfoing()) {
                tmMsgCardDelegate.fetchCardInfo(mContext, cardType, msgBean.getSvrMsgId(), jsonStr, entryType, this);
                msgBean.setFetchCustomMsgInfoing(true);
            }
            return;
        } else {
            processCustomiseMsgData(position, msgBean, vh);
        }
    }

    private void showPicMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendPic_ll.setVisibility(View.VISIBLE);
            vh.sendPic_iv.setOnLongClickListener(mLongClickListener);
            vh.sendPic_iv.setTag(R.id.tm_msg, msgBean);
            // IMAGE_MESSAGE goes through the AI image loader; every other type uses the plain one.
            if (msgBean.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(vh.sendPic_iv, vh.resend_ibtn, msgBean, position);
            } else {
                loadImage(vh.sendPic_iv, vh.resend_ibtn, msgBean, position);
            }

            checkSendStatus(msgBean, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
            // 是对方发来的消息
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receivePic_ll.setVisibility(View.VISIBLE);
            vh.receivePic_iv.setOnLongClickListener(mLongClickListener);
            vh.receivePic_iv.setTag(R.id.tm_msg, msgBean);
            vh.receiveMsgReload_ibtn.setTag(position);
            if (msgBean.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(vh.receivePic_iv, vh.receiveMsgReload_ibtn, msgBean, position);
            } else {
                loadImage(vh.receivePic_iv, vh.receiveMsgReload_ibtn, msgBean, position);
            }
        }
    }

}
