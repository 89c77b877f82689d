package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import msgcard.ChatAdapterCallback;
import msgcard.MsgCardDelegate;
import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.inteface.BuryPointEvent;
import com.tm.support.mic.tmsupmicsdk.utils.ClickUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import jsonutil.JsonConverter;
import textutil.StringUtils;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * List adapter for chat messages; each row shows one layout branch (sent, received, system notice
 * or a full-width custom view) and hides the others. It is passed as the ChatAdapterCallback to
 * card fetches, so card results come back here.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer , ChatAdapterCallback{

    /**
     * Maps a message's hashCode to the time in milliseconds of its last exposure report. Messages
     * with equal hashCode share one entry.
     */
    private HashMap<Integer , Long> lastExpoTimeMap = new HashMap<>();

    private BuryPointEvent buryPointEvent;

    private MessageVMComparator msgComparator;
    private View.OnLongClickListener mLongClickListener;
    private int mAudioViewMinLength = 0;
    private int mAudioViewMaxLength = 0;
    private final Context mContext;
    private MsgCardDelegate tmMsgCardDelegate;

    private void processMsgHasRead(final int position, MessageInfo item, final ViewHolder viewHolder) {
        // With the read-receipt switch off, or for a received message, the label's visibility is
        // not touched, so a recycled row keeps whatever state it had.
        if(!MTCoreData.getDefault().isReadReceiptSwitch()){
            return;
        }
        if(isSendMsg(item)) {
            // Status 2 hides the label, 1 shows the read text, and any other value shows the
            // unread text in a different colour.
            if(item.getReadStatus() == 2){
                viewHolder.unread_status_tv.setVisibility(View.GONE);
            }else if(MessageCardUtils.isNoReadStatus(item)){
                viewHolder.unread_status_tv.setVisibility(View.GONE);
            }else{
                viewHolder.unread_status_tv.setVisibility(View.VISIBLE);
                if(item.getReadStatus() == 1){
                    viewHolder.unread_status_tv.setText(mContext.getResources().getString(R.string.tm_msg_read));
                    viewHolder.unread_status_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_B3B3B3));
                }else{
                    viewHolder.unread_status_tv.setText(mContext.getResources().getString(R.string.tm_msg_unread));
                    viewHolder.unread_status_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_007DFA));
                }
            }
        }
    }

    /**
     * Shows the visitor merge card full width and hides the normal bubble and notice views.
     */
    private void processVisitorMergeMsgData(int position, MessageInfo item, final ViewHolder viewHolder , boolean isOpenHistoryChat){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        // When history chat is open the visitor view is rebuilt on every bind, replacing any
        // cached one; otherwise the view cached on the item is reused and only created when
        // missing.
        if(isOpenHistoryChat){
            viewHolder.chat_other_view.removeAllViews();
            item.setView(getVisitorRegistedView(position, item));
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }else {
            if(item.getView() == null) {
                item.setView(getVisitorRegistedView(position, item));
            }

            Map<String , String> dataMap = new HashMap<>();
            dataMap.put("module" , "view_history");
            dataMap.put("ele_fmt" , "fusion");

            // report the exposure at most once per second for the same message
            if(! lastExpoTimeMap.containsKey(item.hashCode()) || System.currentTimeMillis() - lastExpoTimeMap.get(item.hashCode()) > 1000){
                // The time is stored only when a report goes out, so the one-second window runs
                // from the last report, not from the last bind.
                lastExpoTimeMap.put(item.hashCode() , System.currentTimeMillis());
                buryPointEvent.trackEvent(mContext , dataMap);
            }

            viewHolder.chat_other_view.removeAllViews();
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }
    }

    /**
     * RTC messages use the full-width container but keep the message time visible.
     */
    private void processRTcViewMsgData(MessageInfo item, ViewHolder viewHolder) {
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);
        viewHolder.msgTime_tv.setVisibility(View.VISIBLE);
        // With no view on the item, the container keeps its current children.
        if(item.getView() != null) {
            viewHolder.chat_other_view.removeAllViews();
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }
    }

    private void processOtherViewMsgData(int position, MessageInfo item, final ViewHolder viewHolder) {
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);
        // Other custom views hide the message time; the RTC view above shows it.
        viewHolder.msgTime_tv.setVisibility(View.GONE);
        if(item.getView() != null) {
            viewHolder.chat_other_view.removeAllViews();
            addFullView(viewHolder.chat_other_view, item.getView());
        }
    }

    private void setAudioViewByDuration(LinearLayout aview , long duration){
        // Integer division splits the width range into six steps. For example, min 60 and max 240
        // give steps of 30, so level 3 is 60 + 3 * 30 = 150. With both lengths still at their
        // initial 0, the width is 0.
        int deltalWidth = (mAudioViewMaxLength - mAudioViewMinLength) / 6;
        // The duration is cast to int before it is turned into a level.
        int lw = mAudioViewMinLength + DisplayUtil.getDurationLevel((int) duration) * deltalWidth;
        aview.setLayoutParams(new LinearLayout.LayoutParams(lw, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void queryStrangerInfo(final String rtcAccount , final String svrMsgId){
        if(StringUtils.isEmpty(rtcAccount)){
            return;
        }
        // The lookup runs on a new thread for each call, off the main thread. An empty account
        // starts no thread.
        new Thread(()-> loadStrangerInfo(rtcAccount , svrMsgId)).start();
    }

    /**
     * Catalog messages are shown inside the file-message container for both directions.
     */
    private void showAiCatalogMsg(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.VISIBLE);
            // Send status only applies to sent catalog messages.
            checkSendStatus(item, viewHolder);
            disPlayCatalogMsg(position, true, item, viewHolder);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.VISIBLE);
            disPlayCatalogMsg(position, false, item, viewHolder);
        }
    }

    @SuppressLint("MissingInflatedId")
    private void showAiFailListMsg(MessageInfo msgBean, ViewHolder viewHolder){
        // Inflated with no parent, so the root's XML layout params are not applied; the add helper
        // decides the final params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_question_linear, null);
        TextView titleTv = (TextView) view.findViewById(R.id.ai_question_title_tv);
        LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.ai_fail_child_lin);
        LinearLayout moreLayout = (LinearLayout) view.findViewById(R.id.ai_fail_more_lin);
        TextView tm_ai_fail_expand_tv = (TextView) view.findViewById(R.id.tm_ai_fail_expand_tv);
        ImageView tm_ai_fail_expand_iv = (ImageView) view.findViewById(R.id.tm_ai_fail_expand_iv);
        if(msgBean.isFaqQuestionExpand()){
            tm_ai_fail_expand_tv.setText("\u6536\u8d77");
            tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_contract);
        }else{
            tm_ai_fail_expand_tv.setText("\u5c55\u5f00");
            tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_expand);
        }
        List aiFailMsgList = MessageCardUtils.getAiFailMsgList(msgBean.getMsgMeta());
        // Failed messages are listed in the order given by msgComparator.
        Collections.sort(aiFailMsgList, msgComparator);
        if(aiFailMsgList != null && aiFailMsgList.size() > 0){
            titleTv.setText("\u6709 " + aiFailMsgList.size()
                    + " \u6761\u6d88\u606fAI\u672a\u56de\u590d\uff0c\u8bf7\u53ca\u65f6\u5904\u7406");
            // Child rows are only added while the item is flagged as expanded; collapsed cards
            // clear them.
            if(msgBean.isFaqQuestionExpand()){
                addAiFailQuestion(childLayout, aiFailMsgList);
            }else{
                childLayout.removeAllViews();
            }
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if(msgBean.isFaqQuestionExpand()){
                        msgBean.setFaqQuestionExpand(false);
                        tm_ai_fail_expand_tv.setText("\u6536\u8d77");
                        tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_contract);
                    }else{
                        msgBean.setFaqQuestionExpand(true);
                        tm_ai_fail_expand_tv.setText("\u5c55\u5f00");
                        tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_expand);
                    }
                    // Redrawing the list runs this method again, which inflates a fresh card from
                    // the item's expand flag.
                    MessageListAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        viewHolder.chat_other_view.removeAllViews();
        addFullViewForAiTipMsgView(viewHolder.chat_other_view, view);
    }

    private void showAiLoading(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.GONE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.VISIBLE);
            // The loading GIF is loaded again on every bind of the row.
            Glide.with(mContext).asGif().load(R.drawable.tm_ai_msg_loading).into(viewHolder.send_ai_loading_iv);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().load(R.drawable.tm_ai_msg_loading).into(viewHolder.rece_ai_loading_iv);
        }
    }

    private void showAssignHistoryDialog(String ownerId, String targetId, String sessionId, String assignId, String title, String extra){
        // ignore repeated quick clicks
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        TMShowAssignHistoryDialogFragment.Companion.newAssignInstance(ownerId, targetId, sessionId, assignId, title, extra)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    private void showChatHistoryDialog(String ownerId, String targetId, String title, boolean fromVisitor, long msgTime){
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        // The message time is passed as its decimal string.
        TMShowAssignHistoryDialogFragment.Companion.newChatHistoryInstance(ownerId, targetId, String.valueOf(msgTime), title, "", "1", fromVisitor, true)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * Shows a system-notice row for risk-check messages.
     */
    private void showCheckRiskNoticeMsg(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.VISIBLE);

        // Only CHECK_FILE_VIRUS_TIP messages get text set here.
        if(item.getMsgType().value() == MTMessageType.CHECK_FILE_VIRUS_TIP.value()) {
            viewHolder.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            MessageMeta metaObj = JsonConverter.fromJson(item.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta custom = metaObj.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mmd = null;
            // Only the first multimedia descriptor is used.
            if(custom != null && custom.getMultiMedias() != null && !custom.getMultiMedias().isEmpty()){
                mmd = (MessageMeta.MultiMediaDescriptor) custom.getMultiMedias().get(0);
            }

            if (mmd != null) {
                // The size is narrowed with intValue before formatting.
                String formatFileSize = MessageDecoder.formatFileSize(mmd.getSize().intValue());
                Object[] args = new Object[1];
                // The argument reads as the quoted file name followed by the formatted size in
                // brackets. A null name gives empty quotes.
                args[0] = "\"" + (mmd.getFileName() == null? "" : mmd.getFileName()) +"\"(" + formatFileSize + ")";
                viewHolder.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_check_file_tip, args));
            } else {
                // Without a descriptor there is nothing to describe, so the notice is hidden.
                viewHolder.sysNotice_tv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows an extraction card; when it is not yet built it is requested from the delegate and
     * shown on a later bind.
     */
    private void showExtractionResult(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        MsgCardType cardType = MessageCardUtils.getMsgCardType(item);
        // A failed extraction always gets a fail view, so the card fetch below is skipped for it.
        if(MessageCardUtils.isExtractionFailed(item)){
            item.setView(getFailResult(MessageCardUtils.getFailResultType(item)));
        }
        if(item.getView() == null && tmMsgCardDelegate != null){
            String cardData = MessageCardUtils.getCardData(cardType, item);
            // request the card view only once; the result comes back through the callback
            if(!item.isFetchCustomMsgInfoing()){
                tmMsgCardDelegate.fetchCardView(mContext, cardType, item.getSvrMsgId(), cardData, ChatEntryType.ChatListActivity, this);
                item.setFetchCustomMsgInfoing(true);
            }
        }else{
            viewHolder.chat_other_view.removeAllViews();
            addFullViewForAiTipMsgView(viewHolder.chat_other_view, item.getView());
        }
    }

    private void showExtractionResultNty(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        // The notice view is built once and cached on the item for later binds.
        if(item.getView() == null){
            item.setView(getNtyResult());
        }
        viewHolder.chat_other_view.removeAllViews();
        addFullViewForAiTipMsgView(viewHolder.chat_other_view, item.getView());
    }

    private void showFaqAnswerMultiMediaMsg(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.sendFaqCustomMsgLin.getLayoutParams();
            // The bubble width is the screen width minus 130dp. For example, on a 1080px screen at
            // density 3 that is 1080 - 390 = 690px.
            layoutParams.width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 130.0F);
            viewHolder.sendFaqCustomMsgLin.setLayoutParams(layoutParams);
            if(mLongClickListener != null){
                // The message is stored as the tag so the shared long-click listener can tell
                // which item was pressed. Tag and listener are set only when a listener exists.
                viewHolder.sendFaqCustomMsgLin.setOnLongClickListener(mLongClickListener);
                viewHolder.sendFaqCustomMsgLin.setTag(item);
            }
            disFaqAnswerMuiltMediaMsg(position, true, item, viewHolder.sendFaqCustomMsgLin);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.receiveFaqCustomLin.getLayoutParams();
            // The same 130dp margin as the sent side keeps both bubbles the same width.
            layoutParams.width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 130.0F);
            viewHolder.receiveFaqCustomLin.setLayoutParams(layoutParams);
            if(mLongClickListener != null){
                viewHolder.receiveFaqCustomLin.setOnLongClickListener(mLongClickListener);
                viewHolder.receiveFaqCustomLin.setTag(item);
            }
            disFaqAnswerMuiltMediaMsg(position, false, item, viewHolder.receiveFaqCustomLin);
        }
    }

}
