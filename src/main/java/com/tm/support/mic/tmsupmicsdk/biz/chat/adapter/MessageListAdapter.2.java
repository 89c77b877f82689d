package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.TminnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.FileTypeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import java.util.Observer;
import json.JsonConverter;

@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    /**
     * These listeners are shared by every row. A handler finds its row through the
     * R.id.tm_list_position and R.id.tm_msg tags set on the clicked layout.
     */
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    private final Context mContext;


    /**
     * Binds an AI catalog message into the file card layout of the send or receive half. When
     * getCatalog returns null, nothing is touched, so a recycled holder keeps whatever the
     * previous row bound.
     */
    private void disPlayCatalogMsg(int position, boolean isSend, MessageInfo messageInfo, ViewHolder holder) {
        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(messageInfo);
        if (catalog != null) {
            if (isSend) {
                View layout = holder.send_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);
                holder.file_name_send.setText(catalog.getFileName());
                holder.file_type_send.setImageDrawable(FileTypeUtils.getFileIcon(mContext, catalog.getFileName()));
                // A catalog has no transfer or size data, so the send side hides the progress bar,
                // size and status. Only the send half has a progress view (file_process is looked
                // up under sendView).
                holder.file_process.setVisibility(View.GONE);
                holder.file_size_send.setVisibility(View.GONE);

                holder.file_status_send.setVisibility(View.GONE);
            } else {
                View layout = holder.rece_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);
                holder.file_name_rece.setText(catalog.getFileName());
                holder.file_type_rece.setImageDrawable(FileTypeUtils.getFileIcon(mContext, catalog.getFileName()));
                // The receive half has no progress view, so only status and size are hidden here.
                holder.file_status_rece.setVisibility(View.GONE);
                holder.file_size_rece.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a file message from the JSON in getMsgMeta. Only the first multimedia descriptor is
     * shown. A missing custom meta, a null list or an empty list leaves the holder untouched.
     */
    private void disPlayFileMsg(int position, boolean isSend, MessageInfo messageInfo, ViewHolder holder, String status) {
        MessageMeta metaMessage = JsonConverter.fromJson(messageInfo.getMsgMeta(), MessageMeta.class);
        //对应不同的卡片类型,操作拿info的也不一样,这里先用自定义类型里面的第一个元素
        MessageMeta.CustomMeta customMeta = metaMessage.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null &&
                customMeta.getMultiMedias() != null) {
            if (!customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
        }
        if (multiMediaDescriptor != null) {
            if (isSend) {
                View layout = holder.send_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                // A locked status detaches both listeners from a sent file card. It stays tagged
                // but cannot be opened or long-pressed. Received cards below always get the
                // listeners.
                if (MessageCardUtils.isLocked(status)) {
                    layout.setOnClickListener(null);
                    layout.setOnLongClickListener(null);
                } else {
                    layout.setOnClickListener(mClickListener);
                    layout.setOnLongClickListener(mLongClickListener);
                }

                holder.file_name_send.setText(multiMediaDescriptor.getFileName());

                // The descriptor size is narrowed with intValue before formatting, so
                // formatFileSize always receives an int.
                holder.file_size_send.setText(FileTypeUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));

                holder.file_type_send.setImageDrawable(FileTypeUtils.getFileIcon(mContext, multiMediaDescriptor.getFileName()));

                // When the config hides status, the label is set to GONE. Otherwise only its text
                // is set and its visibility is left as it was.
                if (TminnerConfig.isStatusHidden()) {
                    holder.file_status_send.setVisibility(View.GONE);
                } else {
                    // The boolean tells getStatusText the text is for a sent file. The receive
                    // branch passes false.
                    String statusTxt = FileTypeUtils.getStatusText(status, true);
                    holder.file_status_send.setText(statusTxt);
                }

            } else {
                View layout = holder.rece_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);

                holder.file_name_rece.setText(multiMediaDescriptor.getFileName());
                holder.file_size_rece.setText(FileTypeUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));
                holder.file_type_rece.setImageDrawable(FileTypeUtils.getFileIcon(mContext, multiMediaDescriptor.getFileName()));

                if (TminnerConfig.isStatusHidden()) {
                    holder.file_status_rece.setVisibility(View.GONE);
                } else {
                    String statusTxt = FileTypeUtils.getStatusText(status, false);
                    holder.file_status_rece.setText(statusTxt);
                }
            }
        }
    }

    /**
     * Fills the holder once per inflated row and stores it as the row's tag so a recycled
     * convertView can reuse it. Receive widgets are looked up under recView and send widgets under
     * sendView. The same kind of widget can then exist in both halves without one lookup finding
     * the other's view.
     */
    private void findView(View convertView, ViewHolder holder){
        holder.msgTime_tv = convertView.findViewById(R.id.chat_item_time_tv);
        holder.msgParent_ll = convertView.findViewById(R.id.chat_content_parent_rl);
        holder.sysNotice_tv = convertView.findViewById(R.id.chat_item_system_info);

        holder.chat_item = convertView.findViewById(R.id.chat_item);

        holder.mgs_merge_iv = convertView.findViewById(R.id.mgs_merge_iv);
        holder.chat_other_view = convertView.findViewById(R.id.chat_other_view);

        // recView must be assigned before any receive child lookup below, because they all search
        // inside it.
        holder.recView=convertView.findViewById(R.id.chat_receive_view);
        holder.receiveHead_riv = holder.recView.findViewById(R.id.receiver_head_iv);
        holder.receive_name_tv=holder.recView.findViewById(R.id.receive_name_tv);
        holder.receive_name_ai_lin=holder.recView.findViewById(R.id.receive_name_ai_lin);
        holder.receiveText_ll  = holder.recView.findViewById(R.id.receive_text_ll);
        holder.receiveText_mv = holder.recView.findViewById(R.id.receive_content_tv);

        holder.receivePic_ll = holder.recView.findViewById(R.id.receive_pic_msg_rl);
        holder.receivePic_iv = holder.recView.findViewById(R.id.receive_picture_iv);

        holder.receiveExtend_ll = holder.recView.findViewById(R.id.receive_extend_ll);
        holder.receiveProduct_ll = holder.recView.findViewById(R.id.receive_product_ll);

        holder.receiveVideo_rl = holder.recView.findViewById(R.id.receive_video_msg_rl);
        holder.receiveVideo_iv = holder.recView.findViewById(R.id.receive_video_iv);
        holder.receiveVieo_tv = holder.recView.findViewById(R.id.receive_video_time_tv);


        holder.receive_trans_text_ll = holder.recView.findViewById(R.id.receive_trans_text_ll);
        holder.rece_trans_quote_tv = holder.recView.findViewById(R.id.rece_trans_quote_tv);
        holder.receive_trans_content_tv = holder.recView.findViewById(R.id.receive_trans_content_tv);
        holder.receive_sources_content_tv = holder.recView.findViewById(R.id.receive_sources_content_tv);
        holder.receive_trans_content_line = holder.recView.findViewById(R.id.receive_trans_content_line);
        holder.receive_source_content_line = holder.recView.findViewById(R.id.receive_source_content_line);

        holder.receive_trans_complete = holder.recView.findViewById(R.id.receive_trans_complete);

        holder.rece_file_msg_ll=holder.recView.findViewById(R.id.rece_file_msg_ll);
        holder.file_type_rece=holder.recView.findViewById(R.id.file_type_rece);
        holder.file_name_rece=holder.recView.findViewById(R.id.file_name_rece);
        holder.file_size_rece=holder.recView.findViewById(R.id.file_size_rece);
        holder.file_status_rece=holder.recView.findViewById(R.id.file_status_rece);

        holder.receiveAudioParent_ll = holder.recView.findViewById(R.id.receive_audio_parent_rl);
        holder.receiveAudio_ll = holder.recView.findViewById(R.id.receive_audio_rl);
        holder.receiveAudio_iv = holder.recView.findViewById(R.id.receive_audio_iv);
        holder.receiveAudioTime_tv = holder.recView.findViewById(R.id.receice_audio_time_tv);
        holder.receiveAudioReadState_tv = holder.recView.findViewById(R.id.receice_audio_read_state_tv);


        holder.receiveRtcText_ll = holder.recView.findViewById(R.id.receive_rtc_text_ll);
        holder.receiveRtcText_mv=holder.recView.findViewById(R.id.receive_rtc_content_tv);
        holder.receiveRtcText_mv_video=holder.recView.findViewById(R.id.receive_rtc_content_tv_video);


        holder.receiveFaqCustomLin=holder.recView.findViewById(R.id.rece_faq_custom_msg_ll);
        holder.receiveFaqQuestion_ll=holder.recView.findViewById(R.id.rece_faq_question_lin);
        holder.receiveFaqQuestionChild_ll=holder.recView.findViewById(R.id.rece_faq_question_child_lin);
        holder.receive_quote_text_ll=holder.recView.findViewById(R.id.receive_quote_text_ll);
        holder.rece_quote_tv=holder.recView.findViewById(R.id.rece_quote_tv);
        holder.rece_quote_content_tv=holder.recView.findViewById(R.id.rece_quote_content_tv);

        holder.rece_ai_loading_ll=holder.recView.findViewById(R.id.receive_ai_loading_text_ll);
        holder.rece_ai_loading_iv=holder.recView.findViewById(R.id.ai_loading_receive_iv);

        holder.receiveMsgReload_ibtn= holder.recView.findViewById(R.id.chatting_text_other_iv_icon);

        // sendView must be assigned before the send child lookups, which all search inside it.
        holder.sendView=convertView.findViewById(R.id.chat_send_view);
        holder.sendHead_riv = holder.sendView.findViewById(R.id.sender_head_iv);
        holder.sendName_tv=holder.sendView.findViewById(R.id.send_name_tv);
        holder.sendNameAi_lin=holder.sendView.findViewById(R.id.send_name_ai_lin);

        holder.sendText_ll = holder.sendView.findViewById(R.id.send_text_ll);
        holder.sendText_mv = holder.sendView.findViewById(R.id.send_content_tv);

        holder.sendPic_ll = holder.sendView.findViewById(R.id.send_pic_msg_ll);
        holder.sendPic_iv= holder.sendView.findViewById(R.id.send_picture_iv);

        holder.sendAction_ll = holder.sendView.findViewById(R.id.send_text_action_status_ll);
        holder.resend_ibtn = holder.sendView.findViewById(R.id.send_text_state_ibtn);

        holder.sendExtend_ll= holder.sendView.findViewById(R.id.send_extend_ll);
        holder.sendProduct_ll=holder.sendView.findViewById(R.id.send_product_ll);

        holder.send_trans_text_ll=holder.sendView.findViewById(R.id.send_trans_text_ll);
        holder.send_trans_quote_tv=holder.sendView.findViewById(R.id.send_trans_quote_tv);
        holder.send_trans_content_tv=holder.sendView.findViewById(R.id.send_trans_content_tv);
        holder.send_sources_content_tv=holder.sendView.findViewById(R.id.send_sources_content_tv);
        holder.send_trans_content_line=holder.sendView.findViewById(R.id.send_trans_content_line);
        holder.send_source_content_line=holder.sendView.findViewById(R.id.send_source_content_line);

        holder.send_file_msg_ll=holder.sendView.findViewById(R.id.send_file_msg_ll);
        holder.file_type_send=holder.sendView.findViewById(R.id.file_type_send);
        holder.file_name_send=holder.sendView.findViewById(R.id.file_name_send);
        holder.file_size_send=holder.sendView.findViewById(R.id.file_size_send);
        holder.file_status_send=holder.sendView.findViewById(R.id.file_status_send);
        // The progress view exists only in the send half. The receive branches of the display
        // methods therefore never touch it.
        holder.file_process=holder.sendView.findViewById(R.id.myprogesss);

        holder.sendAudioParent_ll = holder.sendView.findViewById(R.id.send_audio_parent_ll);
        holder.sendAudio_ll = holder.sendView.findViewById(R.id.send_audio_ll);
        holder.sendAudio_iv = holder.sendView.findViewById(R.id.send_audio_iv);
        holder.sendAudioTime_tv = holder.sendView.findViewById(R.id.send_audio_time_tv);

        holder.sendRtcText_ll = holder.sendView.findViewById(R.id.send_rtc_text_ll);
        holder.sendRtcText_mv = holder.sendView.findViewById(R.id.send_rtc_content_tv);
        holder.sendRtcText_mv_video = holder.sendView.findViewById(R.id.send_rtc_content_tv_video);

        holder.sendVideo_rl = holder.sendView.findViewById(R.id.send_video_msg_rl);
        holder.videoProgress = holder.sendView.findViewById(R.id.send_video_progress);
        holder.sendVideo_iv = holder.sendView.findViewById(R.id.send_video_iv);
        holder.sendView_icon_iv = holder.sendView.findViewById(R.id.send_video_play_iv);
        holder.sendVideo_tv = holder.sendView.findViewById(R.id.send_video_time_tv);


        holder.sendFaqCustomMsgLin=holder.sendView.findViewById(R.id.send_faq_custom_msg_ll);
        holder.sendFaqQuestion_ll=holder.sendView.findViewById(R.id.send_faq_question_lin);
        holder.sendFaqQuestionChild_ll=holder.sendView.findViewById(R.id.send_faq_question_child_lin);
        holder.send_quote_text_ll=holder.sendView.findViewById(R.id.send_quote_text_ll);
        holder.send_quote_tv=holder.sendView.findViewById(R.id.send_quote_tv);
        holder.send_quote_content_tv=holder.sendView.findViewById(R.id.send_quote_content_tv);

        holder.send_ai_loading_ll=holder.sendView.findViewById(R.id.send_ai_loading_text_ll);
        holder.send_ai_loading_iv=holder.sendView.findViewById(R.id.ai_loading_send_iv);

        holder.unread_status_tv=holder.sendView.findViewById(R.id.unread_status_tv);


        holder.sendViewSysLin=holder.sendView.findViewById(R.id.send_view_sys_lin);
        // Unlike its neighbours, this receive lookup sits in the send group. It still searches
        // recView, so it needs recView assigned first.
        holder.receiveViewSysLin= holder.recView.findViewById(R.id.rece_view_sys_lin);

        holder.send_status_pb = holder.sendView.findViewById(R.id.sending_text_state_bar);
        // The tag is set after every field is filled, so whoever reads it back gets a fully
        // populated holder.
        convertView.setTag(holder);
    }

}
