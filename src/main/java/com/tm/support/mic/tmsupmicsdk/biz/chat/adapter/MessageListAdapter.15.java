package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.view.chatView.CustomLinearLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.DottedLine;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRingProgressBar;
import java.util.Comparator;
import java.util.List;
import java.util.Observer;

@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {
    /**
     * The anonymous Handler holds a reference to this adapter, and lint's leak warning for it is
     * suppressed.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    public List<MessageInfo> mMsgList;
    ListView mListView;

    /**
     * Refreshes the visible row at the given index according to the update mode.
     */
    protected void updateSingleViewByIndex(MessageInfo message, int mIndex, int UPDATE_MODE) {

        // The refresh is posted to the handler's looper so that child views are read and changed
        // on that thread, after any pending layout, rather than on the caller's thread.
        updateHandler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // Every exit from run() must reach sufRunMethod so that each preRunMethod call is
                // paired with it; both early returns call it themselves.
                NBSRunnableInstrumentation.preRunMethod(this);
                int position = mIndex;
                if (position < 0) {
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }

                // List positions count one header row, so taking 1 from the visible range turns it
                // into message indices. For example, first visible position 5 and mIndex 7 give
                // first 4 and VIEW_INDEX 3, which is list position 8: item 7 plus the header.
                int first = mListView.getFirstVisiblePosition() - 1;
                int last = mListView.getLastVisiblePosition() - 1;

                // A second header shifts every message one row further down, so the index moves
                // with it before the child offset is taken.
                if (mListView.getHeaderViewsCount() == 2) position++;
                int VIEW_INDEX = position - first;

                // Rows outside the visible range may be recycled for other messages, so the view
                // cached on the message is dropped instead of being updated.
                if (VIEW_INDEX < 0 || position > last) {
                    //不可见的部分需要被清空
                    if (message.getView() != null) {
                        message.setView(null);
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
                // getChildAt counts from the first visible child, not from the top of the adapter,
                // and returns null when the index is past the attached children.
                View convertView = mListView.getChildAt(VIEW_INDEX);
                if (convertView != null) {
                    // Rows whose tag is not a ViewHolder are left untouched.
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    if (viewHolder != null) {
                        // Each mode refreshes only the parts of the row it affects. Several modes
                        // share one handler, and any mode not listed leaves the row unchanged.
                        switch (UPDATE_MODE) {
                            case 126:
                                processAssignMsgData(position, message, viewHolder, true);
                                break;
                            case 120:
                                processMergeMsgData(position, message, viewHolder, true);
                                break;
                            case 121:
                                processMergeStatus(position, message, viewHolder);
                                break;
                            case 128:
                                processVisitorMergeMsgData(position, message, viewHolder, true);
                                break;
                            case 124:
                                showExtractionResult(message, viewHolder);
                                break;
                            case 127:
                                showMergeUnChooseUserTip(message, viewHolder, true);
                                break;
                            case 118:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 114:
                                showPicMsg(position, message, viewHolder);
                                break;
                            case 112:
                                viewHolder.receiveAudioReadState_tv.setVisibility(View.GONE);
                                break;
                            case 110:
                                // Status is checked before read state, file progress and special
                                // status, in that order.
                                checkSendStatus(message, viewHolder);
                                processMsgHasRead(position, message, viewHolder);
                                processFileMsg(position, message, viewHolder);
                                checkSendMsgSpecialStatus(message, viewHolder);
                                break;
                            case 123:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 125:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 119:
                                processMergeStatus(position, message, viewHolder);
                                processMsgHasRead(position, message, viewHolder);
                                processCustomiseMsgData(position, message, viewHolder);
                                break;
                            case 122:
                                processLinkCardMsgData(position, message, viewHolder);
                                break;
                            default:
                                break;
                        }
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }


    @Override
    public MessageInfo getItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside mMsgList.
        return mMsgList.get(position);
    }

    /**
     * Orders messages by timestamp, oldest first.
     */
    public static class MessageVMComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // If either argument is null, the result is 0. Otherwise the result is 1 only for a
            // strictly later timestamp, and -1 in every other case.
            if (o1 != null && o2 != null) {
                MessageInfo first = (MessageInfo) o1;
                MessageInfo second = (MessageInfo) o2;
                if (first.getTimestamp() > second.getTimestamp()) {
                    return 1;
                }
                return -1;
            }
            return 0;
        }
    }


    /**
     * Cached child views of one chat row, stored as the row's tag. Receive-side and send-side
     * widgets are held side by side in the same holder.
     */
    public class ViewHolder {

        View recView;

        LinearLayout rece_file_msg_ll;
        TextView file_name_rece, file_size_rece, file_status_rece;
        ImageView file_type_rece;
        TextView receive_sources_content_tv;
        DottedLine receive_source_content_line;

        View sendView;
        LinearLayout send_file_msg_ll;
        TextView file_name_send, file_size_send, file_status_send;
        ImageView file_type_send;
        ProgressBar file_process;
        TextView send_sources_content_tv;
        DottedLine send_source_content_line;

        LinearLayout receiveViewSysLin, sendViewSysLin;

        TextView sysNotice_tv;

        ImageView rece_ai_loading_iv, send_ai_loading_iv;

        LinearLayout receiveText_ll, receiveExtend_ll,
                receivePic_ll, receiveAudio_ll, receiveAudioParent_ll,
                sendAction_ll;
        RelativeLayout receiveVideo_rl;

        TextView send_quote_tv, rece_quote_tv, rece_trans_quote_tv;
        TextView send_quote_content_tv, rece_quote_content_tv;
        LinearLayout send_quote_text_ll, receive_quote_text_ll;

        LinearLayout send_trans_text_ll, receive_trans_text_ll;
        TextView send_trans_content_tv, receive_trans_content_tv, receive_trans_complete;
        DottedLine receive_trans_content_line, send_trans_content_line;

        LinearLayout send_ai_loading_ll, rece_ai_loading_ll;

        LinearLayout receiveFaqQuestion_ll;
        LinearLayout receiveFaqQuestionChild_ll;
        LinearLayout receiveFaqCustomLin;

        LinearLayout sendFaqQuestion_ll;
        LinearLayout sendFaqQuestionChild_ll;

        TextView receiveAudioReadState_tv;
        LinearLayout sendText_ll, sendExtend_ll,
                sendPic_ll, sendAudio_ll, sendAudioParent_ll;
        RelativeLayout sendVideo_rl;

        LinearLayout sendFaqCustomMsgLin;

        CustomLinearLayout chat_item;
        LinearLayout chat_other_view;
        LinearLayout receiveRtcText_ll, sendRtcText_ll;

        LinearLayout receiveProduct_ll, sendProduct_ll;
        TextView sendName_tv, receive_name_tv;
        LinearLayout receive_name_ai_lin, sendNameAi_lin;
        ImageView sendHead_riv, receiveHead_riv;
        ImageView receivePic_iv;
        ImageButton resend_ibtn, receiveMsgReload_ibtn;
        TextView send_trans_quote_tv;
        TextView sendAudioTime_tv, sendText_mv, receiveAudioTime_tv, sendVideo_tv;
        ImageView sendVideo_iv, sendAudio_iv, sendPic_iv, mgs_merge_iv, receiveAudio_iv, receiveVideo_iv;
        TMRingProgressBar videoProgress;
        TextView receiveText_mv, receiveVieo_tv;
        TextView receiveRtcText_mv, sendRtcText_mv_video, receiveRtcText_mv_video, sendRtcText_mv;
        ProgressBar send_status_pb;
        TextView msgTime_tv;
        TextView unread_status_tv;
        LinearLayout msgParent_ll;
        ImageView sendView_icon_iv;
    }
}
