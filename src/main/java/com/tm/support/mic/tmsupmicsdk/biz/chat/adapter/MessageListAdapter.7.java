package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bc.ChatAdapterCallback;
import bc.ChatMsgCardDelegate;
import com.zennoza.tm.tminner.MessageBodyTags;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.SystemMsgUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import json.JsonConverter;
import text.StringUtils;

@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    //KEY消息中用户ID，VALUE,TM用户信息ID
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    /**
     * When true, processMergeStatus shows selection icons and routes row clicks to the click
     * listener.
     */
    private boolean showMergeFlag = false;
    //点中的消息集合
    private List<String> posSelect = new ArrayList<>();
    /**
     * Compared with each message's server ID only while isJumpSearchHistory is true.
     */
    public String msgHighlightId = "";
    public boolean isJumpSearchHistory = false;
    private final Context mContext;

    //操作点击事件
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    private ChatMsgCardDelegate tmMsgCardDelegate;

    /**
     * Draws the buyer-side access page notice in the full-width container and hides the chat
     * bubbles. Product link text is set only when the meta is a buyer access page message with a
     * non-empty product ID. Otherwise the plain layout is cached unchanged.
     */
    private void processAccessPageViewForInquiry(MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        // The built view is cached on the message with setView and reused on later binds. The row
        // is recycled, so its old children are removed before the cached view is added.
        if (msg.getView() != null) {
            holder.chat_other_view.removeAllViews();
            addFullView(holder.chat_other_view, msg.getView());
        } else {
            // Inflated without a parent. addFullView attaches it afterwards.
            View accessPageView = LayoutInflater.from(mContext).inflate(R.layout.tm_access_page_layout_item_buyer, null);
            TextView detailTv = (TextView) accessPageView.findViewById(R.id.access_page_detail_tv);
            // When conversion yields null, the unfilled view is still cached, so the meta is not
            // parsed again for this message.
            MessageMeta meta = JsonConverter.convert(msg.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPageMsgForBuyer()) {
                MessageMeta.InquiryFrom inquiryFrom = meta.getCustomMeta().getInquiryFrom();
                if (inquiryFrom != null && StringUtils.isNotEmpty(inquiryFrom.getProductId())) {
                    setSpannableTextForInquiry(detailTv, meta.getCustomMeta().getInquiryFrom().getProductId());
                }
            }
            msg.setView(accessPageView);
            holder.chat_other_view.removeAllViews();
            addFullView(holder.chat_other_view, msg.getView());
        }
    }

    /**
     * Draws the seller-side access page notice, cached on the message like the buyer-side one. The
     * detail row shows only when hasDetailLink is true.
     */
    private void processAccessPageViewMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (msg.getView() != null) {
            holder.chat_other_view.removeAllViews();
            addAccessPageView(holder.chat_other_view, msg.getView());
        } else {
            View accessPageView = LayoutInflater.from(mContext).inflate(R.layout.tm_access_page_layout_item, null);
            TextView eqTv = (TextView) accessPageView.findViewById(R.id.access_page_eq_tv);
            TextView detailTv = (TextView) accessPageView.findViewById(R.id.access_page_detail_tv);
            MessageMeta meta = JsonConverter.convert(msg.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPage()) {
                MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = meta.getCustomMeta().getAccessPageDescriptor();
                AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPageDescriptor);
                eqTv.setText(getEquipmetName(accessPageDescriptor.getEq()));
                if (accessPageDescriptor.getEq() != 4 && accessPageDescriptor.getEq() != 3) {
                    if (AccessPageUtils.hasDetailLink(accessPageDescriptor)) {
                        accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.VISIBLE);
                        String detailText = AccessPageUtils.getDetailText(accessPageDescriptor);
                        if (StringUtils.isNotEmpty(detailText)) {
                            // Type 2 without an inquiry ID shows the detail text with no link.
                            // Otherwise the text becomes "查看详情（detail）", and 0 and 4 mark out the
                            // four-character prefix 查看详情 as the link. Changing that prefix means
                            // changing the bounds.
                            if (accessPageDescriptor.getType() == 2 && StringUtils.isEmpty(accessPageDescriptor.getInquiryId())) {
                                detailTv.setText(detailText);
                            } else {
                                setSpannableText(detailTv, "查看详情（" + detailText + "）", 0, 4, accessPageInfo);
                            }
                        } else {
                            setSpannableText(detailTv, "查看详情", 0, 4, accessPageInfo);
                        }
                    } else {
                        accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.GONE);
                    }
                } else if (AccessPageUtils.hasDetailLink(accessPageDescriptor)) {
                    accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.VISIBLE);
                    String detailText = AccessPageUtils.getDetailText(accessPageDescriptor);
                    if (StringUtils.isNotEmpty(detailText)) {
                        if (accessPageDescriptor.getType() == 2 && StringUtils.isEmpty(accessPageDescriptor.getInquiryId())) {
                            detailTv.setText(detailText);
                        } else {
                            setSpannableText(detailTv, "查看详情（" + detailText + "）", 0, 4, accessPageInfo);
                        }
                    } else {
                        setSpannableText(detailTv, "查看详情", 0, 4, accessPageInfo);
                    }
                } else {
                    accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.GONE);
                }
            }
            msg.setView(accessPageView);
            holder.chat_other_view.removeAllViews();
            addAccessPageView(holder.chat_other_view, msg.getView());
        }
    }

    private void processAiRespFailMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        showAiFailListMsg(msg, holder);
    }

    /**
     * refresh rebuilds the cached view from the current message. Otherwise the view is built once
     * and reused.
     */
    private void processAssignMsgData(int pos, MessageInfo msg, ViewHolder holder, boolean refresh) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (refresh) {
            holder.chat_other_view.removeAllViews();
            msg.setView(getAssignView(pos, msg));
            addFullViewForExtendView(holder.chat_other_view, msg.getView());
            return;
        }
        if (msg.getView() == null) {
            msg.setView(getAssignView(pos, msg));
        }
        holder.chat_other_view.removeAllViews();
        addFullViewForExtendView(holder.chat_other_view, msg.getView());
    }

    /**
     * Only acts in search-jump mode; otherwise the row's background is not touched here. Requires
     * a non-null server message ID.
     */
    private void processChooseHighlight(int pos, MessageInfo msg, ViewHolder holder) {
        if (!isJumpSearchHistory) {
            return;
        }
        if (msg.getSvrMsgId().equals(msgHighlightId)) {
            holder.chat_item.setBackgroundResource(R.color.tm_color_FFEFE6);
        } else {
            holder.chat_item.setBackgroundResource(R.color.tm_color_EEEEF2);
        }
    }

    /**
     * Every other send or receive sub-container is hidden because the row may have been used for
     * another type. The long-click listener and message tag are set only for operable messages and
     * cleared otherwise, so a recycled row never carries a stale message. Without a cached view,
     * only an inquiry card gets a loading placeholder.
     */
    private void processCustomiseMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.chat_other_view.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        //显示(发送，接收，时间)
        showUserInfo(msg, holder);
        if (isSendMsg(msg)) {
            holder.recView.setVisibility(View.GONE);
            holder.sendView.setVisibility(View.VISIBLE);
            holder.sendPic_ll.setVisibility(View.GONE);
            holder.sendAudioParent_ll.setVisibility(View.GONE);
            holder.sendRtcText_ll.setVisibility(View.GONE);
            holder.sendText_ll.setVisibility(View.GONE);
            holder.send_trans_text_ll.setVisibility(View.GONE);
            holder.send_file_msg_ll.setVisibility(View.GONE);
            holder.sendVideo_rl.setVisibility(View.GONE);
            holder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            holder.sendFaqQuestion_ll.setVisibility(View.GONE);
            holder.send_quote_text_ll.setVisibility(View.GONE);
            holder.send_ai_loading_ll.setVisibility(View.GONE);
            holder.sendProduct_ll.setVisibility(View.GONE);
            holder.resend_ibtn.setVisibility(View.GONE);
            holder.sendExtend_ll.setVisibility(View.VISIBLE);

            if (msg.isOperation) {
                holder.sendExtend_ll.setOnLongClickListener(mLongClickListener);
                holder.sendExtend_ll.setTag(R.id.tm_msg, msg);
            } else {
                holder.sendExtend_ll.setOnLongClickListener(null);
                holder.sendExtend_ll.setTag(R.id.tm_msg, null);
            }
            if (msg.getView() != null) {
                holder.sendExtend_ll.removeAllViews();
                addProductFullView(holder.sendExtend_ll, msg.getView());

            } else {
                MsgCardType msgCardType = MessageCardUtils.getMsgCardType(msg);
                if (msgCardType == MsgCardType.InquiryCard) {
                    View productView = msgCardLoadingView(msgCardType, true);
                    holder.sendExtend_ll.removeAllViews();
                    addProductFullView(holder.sendExtend_ll, productView);

                }
            }
            // Send status is checked here only for order messages.
            if (msg.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                checkSendStatus(msg, holder);
            }
        } else {
            holder.sendView.setVisibility(View.GONE);
            holder.recView.setVisibility(View.VISIBLE);
            holder.receivePic_ll.setVisibility(View.GONE);
            holder.receiveAudioParent_ll.setVisibility(View.GONE);
            holder.receiveRtcText_ll.setVisibility(View.GONE);
            holder.receiveText_ll.setVisibility(View.GONE);
            holder.receive_trans_text_ll.setVisibility(View.GONE);
            holder.rece_file_msg_ll.setVisibility(View.GONE);
            holder.receiveVideo_rl.setVisibility(View.GONE);
            holder.receiveFaqCustomLin.setVisibility(View.GONE);
            holder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            holder.receive_quote_text_ll.setVisibility(View.GONE);
            holder.rece_ai_loading_ll.setVisibility(View.GONE);
            holder.receiveProduct_ll.setVisibility(View.GONE);
            holder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            // The reload button's tag holds the list position.
            holder.receiveMsgReload_ibtn.setTag(pos);
            if (msg.isOperation) {
                holder.receiveExtend_ll.setOnLongClickListener(mLongClickListener);
                holder.receiveExtend_ll.setTag(R.id.tm_msg, msg);
            } else {
                holder.receiveExtend_ll.setOnLongClickListener(null);
                holder.receiveExtend_ll.setTag(R.id.tm_msg, null);
            }
            holder.receiveExtend_ll.setVisibility(View.VISIBLE);
            if (msg.getView() != null) {
                holder.receiveExtend_ll.removeAllViews();
                addProductFullView(holder.receiveExtend_ll, msg.getView());
            } else {
                MsgCardType msgCardType = MessageCardUtils.getMsgCardType(msg);
                if (msgCardType == MsgCardType.InquiryCard) {
                    View productView = msgCardLoadingView(msgCardType, false);
                    holder.receiveExtend_ll.removeAllViews();
                    addProductFullView(holder.receiveExtend_ll, productView);

                }

            }
        }
    }

    /**
     * The two type checks are independent, and a message matches at most one.
     */
    private void processFileMsg(int pos, MessageInfo msg, ViewHolder holder) {
        int msgType = msg.getMsgType().value();
        if (msgType == MTMessageType.OFFLINE_FILE.value()) {
            showFileMsg(pos, msg, holder);
        }
        if (msgType == MTMessageType.SHORT_VIDEO.value()) {
            showVideoMessage(pos, msg, holder);
        }
    }

    /**
     * Cards load through the delegate only while the message has no cached view, with this adapter
     * as the callback. Send status, read state, merge state and the product view are applied on
     * every bind regardless.
     */
    private void processLinkCardMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        if (msg.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            if (msg.getView() == null) {
                // The field is read into a local once before the null check.
                ChatMsgCardDelegate tmMsgCardDelegate = this.tmMsgCardDelegate;
                if (tmMsgCardDelegate != null) {
                    tmMsgCardDelegate.loadMsgCard(mContext, MsgCardType.ProductCard, msg.getSvrMsgId(), msg.getMessage(), this);
                }
            }
        } else if (msg.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE && msg.getView() == null
                && this.tmMsgCardDelegate != null) {
            // 发送方ID为空时使用域用户ID
            String userId = StringUtils.isEmpty(msg.getFromUserId()) ? msg.getFromDomainUserId() : msg.getFromUserId();
            // The sender is taken from the user ID, or from the domain user ID when that is empty.
            // It must already be in mChatUserMap, because its domain user ID is passed to the
            // order card loader.
            ChatUserInfoBean userInfoBean = mChatUserMap.get(userId);
            this.tmMsgCardDelegate.loadOrderCard(mContext, MsgCardType.OrderLink, msg.getSvrMsgId(), msg.getMessage(),
                    userInfoBean.getChatDomainUserId(), this);
        }
        checkSendStatus(msg, holder);
        processMsgHasRead(pos, msg, holder);
        processMergeStatus(pos, msg, holder);
        showProductMsg(pos, msg, holder);
    }

    /**
     * refresh rebuilds the cached merge view. Otherwise it is built once and reused.
     */
    private void processMergeMsgData(int pos, MessageInfo msg, ViewHolder holder, boolean refresh) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (refresh) {
            holder.chat_other_view.removeAllViews();
            msg.setView(getNewMergeView(msg));
            addFullViewForExtendView(holder.chat_other_view, msg.getView());
            return;
        }
        if (msg.getView() == null) {
            msg.setView(getNewMergeView(msg));
        }
        holder.chat_other_view.removeAllViews();
        addFullViewForExtendView(holder.chat_other_view, msg.getView());
    }

    /**
     * Rows are recycled, so every branch sets the icon visibility, click interception and click
     * listener again. The tags go on first so the click listener can read the position and message
     * even for rows that return early. INVISIBLE rather than GONE keeps the icon's space, so
     * excluded rows stay aligned with selectable ones.
     */
    private void processMergeStatus(int pos, MessageInfo msg, ViewHolder holder) {
        holder.chat_item.setTag(R.id.tm_list_position, pos);
        holder.chat_item.setTag(msg);
        if (showMergeFlag) {
            holder.mgs_merge_iv.performClick();
            if (MessageCardUtils.isAssignMsg(msg) && isSendMsg(msg)) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isAssignMsg(msg) && !msg.isCanAssign) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (msg.getMsgType() == MTMessageType.ORDER_MESSAGE && !msg.isOperation) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isMergeMsg(msg) && isSendMsg(msg)) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isUnselectableMsgType(msg.getMsgType())) {
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
            } else {
                holder.chat_item.setmIsIntercept(true);
                holder.mgs_merge_iv.setVisibility(View.VISIBLE);
                holder.chat_item.setOnClickListener(mClickListener);
                holder.chat_item.setTag(R.id.tm_list_position, pos);
                holder.chat_item.setTag(msg);
                // Only send status 1 shows the icon. Rows with another status stay clickable but
                // the icon is hidden.
                if (msg.getSendStatus() != 1) {
                    holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                }
            }
            // 最多可选30条
            if (posSelect.contains(msg.getSvrMsgId())) {
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_choose);
            } else if (posSelect.size() < 30) {
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose);
            } else {
                // With 30 IDs already chosen, an unchosen row loses its listener and shows the
                // disabled icon. The 30 chosen rows keep their listeners, so they can still be
                // deselected.
                holder.chat_item.setOnClickListener(null);
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose_unable);
            }
        } else {
            // Reset to the unchosen image so a recycled row shows no leftover check when selection
            // mode is turned on again.
            holder.mgs_merge_iv.setVisibility(View.GONE);
            holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose);
        }
    }

    /**
     * 正常处理消息数据
     */
    private void processMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        // The checks run in a fixed order: skipped types, unsupported types, system types, the
        // notice types, and then the per-type switch. A type caught by an earlier check never
        // reaches a later one. For type 7, the received virus file check comes before the system
        // file notice check. A type 7 message matching neither falls through to the switch.
        int msgType = msg.getMsgType().value();
        // These two types are skipped here. Order link messages are drawn by
        // processLinkCardMsgData instead.
        if (msgType == MTMessageType.ERROR_META_MESSAGE.value() || msgType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {
            return;
        }
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            //判断消息类型是否待处理
            holder.sysNotice_tv.setVisibility(View.GONE);
            holder.chat_other_view.setVisibility(View.GONE);
            holder.chat_item.setVisibility(View.VISIBLE);
            holder.sendViewSysLin.setVisibility(View.GONE);
            holder.receiveViewSysLin.setVisibility(View.GONE);
            String messageText = MessageCardUtils.getMsgText(msgType, mContext);
            // The placeholder text overwrites the body on the message itself, so later binds and
            // other readers see it instead of the original.
            msg.setMessage(messageText);
            if (judgeIsTransMsg(msg)) {
                if (!isSendMsg(msg) && !receiveTransMsgStatus(msg)) {
                    showTextMsg(pos, msg, holder);
                } else {
                    showTransTextMsg(pos, msg, holder);
                }

            } else {
                showTextMsg(pos, msg, holder);
            }

        } else if (SystemMsgUtils.getSystemMsgTypes().contains(msgType)) {
            //系统消息类型
            showSystemMsg(pos, msg, holder);
        } else {
            //判断接收病毒文件消息
            if (7 == msgType && !isSendMsg(msg) && MessageCardUtils.isVirusFileMsg(msg)) {
                showSystemVirusFileNoticeMsg(pos, msg, holder);
            } else if (7 == msgType && MessageCardUtils.isSystemFileNotice(msg)) {
                showSystemFileNoticeMsg(pos, msg, holder);
            } else if (25 == msgType) {
                showReceFileNoticeMsg(pos, msg, holder);
            } else if (44 == msgType) {
                showSocialRiskNoticeMsg(pos, msg, holder);
            } else if (MTMessageType.CHECK_FILE_VIRUS_TIP.value() == msgType) {
                showCheckRiskNoticeMsg(msg, holder);
            } else {

                holder.sysNotice_tv.setVisibility(View.GONE);
                holder.chat_other_view.setVisibility(View.GONE);
                holder.chat_item.setVisibility(View.VISIBLE);
                holder.sendViewSysLin.setVisibility(View.GONE);
                holder.receiveViewSysLin.setVisibility(View.GONE);
                // Highlight, merge state and read state are applied before the content for every
                // type the switch handles.
                processChooseHighlight(pos, msg, holder);
                processMergeStatus(pos, msg, holder);
                processMsgHasRead(pos, msg, holder);
                switch (msgType) {
                    case 68:
                        showAiLoading(pos, msg, holder);
                        break;
                    case 50:
                    case 51:
                    case 0:
                        MessageMeta msgMeta = msg.getMsgMeta();

                        // Translation is checked before quoting, so a translated quote message is
                        // drawn as a translation. A received translation message whose
                        // receiveTransMsgStatus is false shows the original text.
                        if (judgeIsTransMsg(msg)) {
                            if (!isSendMsg(msg) && !receiveTransMsgStatus(msg)) {
                                showTextMsg(pos, msg, holder);
                            } else {
                                showTransTextMsg(pos, msg, holder);
                            }
                        } else {
                            if (null != msgMeta && msgMeta.isQuoteMsg()) {
                                showQuoteMsg(pos, msg, holder);
                            } else {
                                showTextMsg(pos, msg, holder);
                            }

                        }

                        break;
                    case 49:
                        showFaqListMsg(pos, msg, holder);
                        break;
                    case 52:
                        showTextMsg(pos, msg, holder);
                        break;
                    case 53:
                        showFaqVideoMsg(pos, msg, holder);
                        break;
                    case 55:
                        showMsgCard(pos, msg, holder);
                        break;
                    case 1:
                        // The body is compared against tag strings and must not be null. The file
                        // tag, the text tag and any other body leave the row as it is.
                        String body = msg.getMessage();
                        if (body.equals(MessageBodyTags.getPicMessageTag())) { // 图片
                            showPicMsg(pos, msg, holder);
                        } else if (body.equals(MessageBodyTags.getVoiceMessageTag())) { // 语音
                            showVoiceMsg(pos, msg, holder);
                        } else if (body.equals(MessageBodyTags.getFileMessageTag())) {
                        } else if (body.equals(MessageBodyTags.getTextMessageTag())) {
                        }
                        break;
                    case 7:
                        showFileMsg(pos, msg, holder);
                        break;
                    case 46: {
                        showVideoMessage(pos, msg, holder);
                        break;
                    }
                    case 66:
                        showPicMsg(pos, msg, holder);
                        break;
                    case 67:
                        showFaqVideoMsg(pos, msg, holder);
                        break;
                    case 36:
                    case 37: {
                        showRTcTextMsg(pos, msg, holder);
                        break;
                    }
                    case 73: {
                        showOrderCardMsg(pos, msg, holder);
                        break;
                    }
                    case 74: {
                        showAiCatalogMsg(pos, msg, holder);
                        break;

                    }
                    case 85:
                    case 84:
                        showFaqAnswerMultiMediaMsg(pos, msg, holder);
                        break;
                    default: {
                        // Same as above: the model's body is replaced by the placeholder text for
                        // this type.
                        msg.setMessage(MessageCardUtils.getMsgText(msgType, mContext));
                        showTextMsg(pos, msg, holder);
                        break;
                    }
                }
            }
        }
    }
}
