package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import audio.AudioDownloadCallback;
import chat.ChatAdapterCallback;
import com.zennoza.library_video_processor.util.VideoLog;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.AudioRecordUtil;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioExecutorService;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayState;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import json.JsonConverter;
import strings.StringUtils;

/**
 * 消息列表适配器.
 *
 */
@SuppressWarnings({"unchecked","deprected"})
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {
    protected Logger logger = new Logger(MessageListAdapter.class.getSimpleName());
    public List<MessageInfo> mMsgList;
    private final Context mContext;
    ListView mListView;
    private String mChatId="";

    // Sender details are keyed by chat domain user id and are filled through
    // addUserInfoByDomainId.
    public HashMap<String,ChatUserInfoBean> mChatUserMap =new HashMap<>();
    public AnimationDrawable animationDrawable;
    public AnimationDrawable animationDrawable_;
    private AudioExecutorService mExecutorService;

    /**
     * 点击事件的listener
     */
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;


    /**
     * 视频消息.
     *
     * @param position 列表位置
     * @param message  消息
     * @param vh       视图holder
     */
    @SuppressWarnings({"deprecation", "ResultOfObjectAllocationIgnored"})
    private void showVideoMessage(int position, final MessageInfo message, final ViewHolder vh) {
        showUserInfo(message, vh);

        // Rows are recycled across message types, so every other send layout is hidden before the
        // video layout is shown.
        if (this.isSendMsg(message)) {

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

            // One shared click listener serves all rows and reads the message and position from
            // these tags.
            vh.sendVideo_iv.setTag(R.id.tm_msg, message);
            vh.sendVideo_iv.setTag(R.id.tm_list_position, position);
            // The resend button was hidden above, so checkSendStatus starts from a known state.
            checkSendStatus(message, vh);
            loadVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, message, position);

            // A send status of -1 is drawn as an upload in progress. The send icon is swapped for
            // the progress view, which is fed from the message extra.
            if (message.getSendStatus() == -1) {
                vh.sendView_icon_iv.setVisibility(View.GONE);
                vh.videoProgress.setVisibility(View.VISIBLE);
                if (message.getExtra() != null) {

                    VideoLog.INSTANCE.debug("进度           " + message.getExtra());
                    // The extra must hold an Integer while the send status is -1. Any other boxed
                    // type fails this cast with a ClassCastException.
                    int progressValue = (int) message.getExtra();
                    // bit 0x400 carries the progress style, the remaining bits the progress
                    vh.videoProgress.setProgressStyle((progressValue & 0x400) >> 10);
                    // Clearing only bit 10 keeps all other bits as the progress. For an extra of
                    // 1124 (0x464) the style is 1 and the progress is 100. For an extra of 100 the
                    // style is 0 and the progress is 100.
                    vh.videoProgress.setProgress((progressValue & 0xFFFFFBFF));
                }
            } else {
                vh.sendView_icon_iv.setVisibility(View.VISIBLE);
                vh.videoProgress.setVisibility(View.GONE);
                // A recycled row may still carry the progress of another upload. Resetting it here
                // stops that value from reappearing when this row shows an upload again.
                vh.videoProgress.reset();
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);

            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);

            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);

            vh.receive_trans_text_ll.setVisibility(View.GONE);

            vh.receiveVideo_rl.setVisibility(View.VISIBLE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveVideo_iv.setOnClickListener(mClickListener);
            vh.receiveVideo_iv.setOnLongClickListener(mLongClickListener);

            vh.receiveVideo_iv.setTag(R.id.tm_msg, message);
            vh.receiveVideo_iv.setTag(R.id.tm_list_position, position);
            // The reload button's tag is the plain position, not a keyed tag.
            vh.receiveMsgReload_ibtn.setTag(position);
            loadVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, message, position);

        }
    }


    /**
     * 语音消息.
     */
    @SuppressWarnings("deprecation")
    private void showVoiceMsg(int position, final MessageInfo msgBean, final ViewHolder vh) {
        showUserInfo(msgBean, vh);

        // The message meta is stored as JSON and parsed again on every bind.
        final MessageMeta chatMeta = JsonConverter.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
        final MessageMeta.CustomMeta customMeta = chatMeta.getCustomMeta();
        // Only the first media descriptor is used. Without custom meta or media, the duration
        // stays 0 and the descriptor stays null when passed to loadAudio.
        MessageMeta.MultiMediaDescriptor mediaDescriptor = null;
        int second=0;
        if (customMeta != null) {
            List<MessageMeta.MultiMediaDescriptor> list = customMeta.getMultiMedias();
            if (list != null && !list.isEmpty()) {
                mediaDescriptor = list.get(0);
                if(mediaDescriptor!=null) {
                    second=mediaDescriptor.getSecond();
                }
            }
        }

        if (isSendMsg(msgBean)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);

            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.VISIBLE);

            // The bubble's plain tag is the message, while the list position is stored under its
            // own key.
            vh.sendAudio_ll.setTag(msgBean);
            vh.sendAudio_ll.setTag(R.id.tm_list_position, position);
            AudioRecordUtil.getInstance();
            vh.sendAudioTime_tv.setText(AudioRecordUtil.formatTime(second));
            setAudioViewByDuration(vh.sendAudio_ll, second);
            checkSendStatus(msgBean, vh);
            AudioPlayState.getInstance();
            // Rows are rebound on scroll, so the row at the playing position picks up the animated
            // icon again. It re-posts the animation runnable on updateHandler after 150 ms.
            if(AudioPlayState.playingPosition==position){
                vh. sendAudio_iv.setImageResource(R.drawable.play_sended_audio);

                sendRecordIv=vh.sendAudio_iv;
                animationDrawable = new AnimationDrawable();
                animationDrawable = (AnimationDrawable) vh.sendAudio_iv.getDrawable();
                updateHandler.postDelayed(AmThread , 150);
            }else{
                // The play_sended_audio resource must be an animation drawable or the cast below
                // fails. Stopping it clears an animation left running on a recycled view.
                vh.sendAudio_iv.setImageResource(R.drawable.play_sended_audio);
                ((AnimationDrawable) vh.sendAudio_iv.getDrawable()).stop();
                final int status=msgBean.getSendStatus();
                AudioDownloadCallback callBackImp=new AudioDownloadCallback() {
                    @Override
                    public void downloadAudioFail(String errMsg, boolean isMeMsg, int status) {
                        // After a failed download the icon takes no clicks or long clicks, so the
                        // audio cannot be played.
                        vh.sendAudio_iv.setOnClickListener(null);
                        vh.sendAudio_iv.setOnLongClickListener(null);
                        // This status is the callback's argument, not the message status read
                        // earlier. 1 hides both the resend button and the progress bar, -1 shows
                        // the progress bar, and any other value shows the resend button wired to
                        // the shared click listener.
                        if(status ==1){
                            vh.resend_ibtn.setVisibility(View.GONE);
                            vh.send_status_pb.setVisibility(View.GONE);
                            vh.resend_ibtn.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v);
                                    showVoiceMsg(position, msgBean, vh);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }else if(status==-1){
                            vh.resend_ibtn.setVisibility(View.GONE);
                            vh.send_status_pb.setVisibility(View.VISIBLE);
                        }else{
                            vh.send_status_pb.setVisibility(View.GONE);
                            vh.resend_ibtn.setVisibility(View.VISIBLE);
                            vh.resend_ibtn.setOnClickListener( mClickListener);
                        }
                    }

                    @Override
                    public void showAudioSuccess(boolean isMeMsg, int status, AudioBean audioBean,ViewHolder vh) {
                            audioBean.setPosition(position);
                            // The shared click listener reads the icon's tag, so the AudioBean
                            // carries the list position set just above.
                            vh.sendAudio_iv.setTag(audioBean);
                            //判断按钮监听
                            if (mClickListener != null) {
                                vh.sendAudio_ll.setOnClickListener(new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v);
                                        // A tap anywhere on the bubble is forwarded to the icon,
                                        // so the shared click listener always receives the view
                                        // that holds the AudioBean tag.
                                        vh.sendAudio_iv.performClick();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                                vh.sendAudio_iv.setOnClickListener(mClickListener);
                            }
                            //判断长按监听
                            if (mLongClickListener != null) {
                                vh.sendAudio_ll.setOnLongClickListener(mLongClickListener);
                                vh.sendAudio_iv.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        NBSActionInstrumentation.onLongClickEventEnter(v);
                                        // A long press on the icon is forwarded to the bubble,
                                        // whose tags hold the message and position, and returning
                                        // true consumes the event.
                                        vh.sendAudio_ll.performLongClick();
                                        NBSActionInstrumentation.onLongClickEventExit();
                                        return true;
                                    }
                                });
                            }
                            if(status ==1){
                                vh.resend_ibtn.setVisibility(View.GONE);
                                vh.send_status_pb.setVisibility(View.GONE);
                            }else if(status==-1){
                                vh.resend_ibtn.setVisibility(View.GONE);
                                vh.send_status_pb.setVisibility(View.VISIBLE);
                            }else{
                                vh.send_status_pb.setVisibility(View.GONE);
                                vh.resend_ibtn.setVisibility(View.VISIBLE);
                                vh.resend_ibtn.setOnClickListener(mClickListener);

                                vh.resend_ibtn.setTag(msgBean);
                            }
                    }
                };
               mExecutorService. loadAudio(msgBean.getSvrMsgId(),true,status,mediaDescriptor,msgBean, vh,callBackImp);
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.VISIBLE);
            vh.receiveMsgReload_ibtn.setTag(position);
            AudioRecordUtil.getInstance();
            vh.receiveAudioTime_tv.setText(AudioRecordUtil.formatTime(second));
            setAudioViewByDuration(vh.receiveAudio_ll, second);
            AudioPlayState.getInstance();
            if(AudioPlayState.playingPosition==position){
                vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                receiveRecordIv=vh.receiveAudio_iv;
                animationDrawable_ = new AnimationDrawable();
                animationDrawable_ = (AnimationDrawable) vh.receiveAudio_iv.getDrawable();
                updateHandler.postDelayed(AmThread_, 150);
            }else{
                vh.receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();

                final String svrMsgId = msgBean.getSvrMsgId();
                final int status=msgBean.getSendStatus();
                // A null played flag counts as unplayed, so the unread marker stays visible.
                if(msgBean.getMediaPlayed()!=null&& msgBean.getMediaPlayed()){
                    vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                }else{
                    vh.receiveAudioReadState_tv.setVisibility(View.VISIBLE);
                }
                AudioDownloadCallback callBackImp=new AudioDownloadCallback() {
                    @Override
                    public void downloadAudioFail(String errMsg, boolean isMeMsg, int status) {
                        vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                        ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();
                        vh.receiveAudio_iv.setOnClickListener(null);
                        vh.receiveAudio_iv.setOnLongClickListener(null);

                        vh.receiveMsgReload_ibtn.setVisibility(View.VISIBLE);
                        // On failure the unread marker is hidden and reload is offered. Tapping
                        // reload rebinds this row, which starts another download.
                        vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                        vh.receiveMsgReload_ibtn.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                showVoiceMsg(position, msgBean, vh);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }

                    @Override
                    public void showAudioSuccess(boolean isMeMsg, int status, AudioBean audioBean,ViewHolder vh) {
                        vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                        ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();
                        audioBean.setPosition(position);
                        vh.receiveAudio_iv.setTag(audioBean);
                        vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
                        vh.receiveMsgReload_ibtn.setOnClickListener(null);
                        vh.receiveAudioReadState_tv.setTag(position);
                        // The bean's played flag mirrors the message so the click handler can tell
                        // a first play; null again counts as unplayed.
                        if(msgBean.getMediaPlayed()!=null&& msgBean.getMediaPlayed()){
                            vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                            audioBean.setmPlayed(true);
                        }else{
                            vh.receiveAudioReadState_tv.setVisibility(View.VISIBLE);
                            audioBean.setmPlayed(false);
                        }

                        //判断按钮监听
                        if (mClickListener != null) {
                            vh.receiveAudio_ll.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v);
                                    vh.receiveAudio_iv.performClick();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });

                            vh.receiveAudio_iv.setOnClickListener(mClickListener);
                        }
                        //判断长按监听
                        if (mLongClickListener != null) {
                            //为每个语音条目设置监听器
                            vh.receiveAudio_ll.setTag(R.id.tm_list_position, position);
                            vh.receiveAudio_ll.setTag(msgBean);
                            vh.receiveAudio_ll.setOnLongClickListener(mLongClickListener);
                            vh.receiveAudio_iv.setOnLongClickListener(mLongClickListener);
                            // This replaces the listener set on the line above, so a long press on
                            // the icon is always forwarded to the bubble.
                            vh.receiveAudio_iv.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    NBSActionInstrumentation.onLongClickEventEnter(v);
                                    vh.receiveAudio_ll.performLongClick();
                                    NBSActionInstrumentation.onLongClickEventExit();
                                    return true;
                                }
                            });

                        }
                    }
                };
                mExecutorService. loadAudio(svrMsgId,false,status,mediaDescriptor,msgBean, vh,callBackImp);
            }
        }
    }

    public void addItemMsgListToEnd(List<MessageInfo> list) {
        if (list != null && !list.isEmpty()) {
            // Only the first message of the batch is checked against the list. If it is already
            // present, the whole batch is dropped, even if later entries are new.
            if (msgIsExitsList(list.get(0))) {
                return;
            }
            // Appended batches are added as given. They are not prepared, decorated or sorted,
            // unlike the ones added at the front.
            this.mMsgList.addAll(list);
        }
    }

    public void addItemMsgListToFirst(List<MessageInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (msgIsExitsList(list.get(0))) {
                return;
            }
            // The incoming batch is prepared, then decorated, then sorted on its own before being
            // inserted at index 0. It is never merged with the existing entries, so it is assumed
            // to be older than all of them.
            MessageCardUtils.prepareMessages(list, mChatId,mContext);
            MessageCardUtils.decorateMessages(list, mChatId,mContext);
            Collections.sort(list,msgComparator);
            this.mMsgList.addAll(0, list);
        }
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    /**
     * 更新列表.
     * @param message 消息
     */
    private void updateMessageList(MessageInfo message) {
        if (message != null) {
            Iterator<MessageInfo> it = this.mMsgList.iterator();

            while (it.hasNext()) {
                MessageInfo m = it.next();
                // Every entry with the same server id is removed through the iterator, so
                // duplicates are cleared too. A message whose id is null removes nothing and is
                // simply added.
                if (m.getSvrMsgId() != null && m.getSvrMsgId().equals(message.getSvrMsgId())) {
                    it.remove();
                }
            }

            this.mMsgList.add(message);
            Collections.sort(this.mMsgList, msgComparator);
            this.notifyDataSetChanged();
        }
    }

    public ImageView sendRecordIv;
    public ImageView receiveRecordIv;

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    public void addMsg(final MessageInfo message) {
        // The list view is made visible even when the message is null.
        this.mListView.setVisibility(View.VISIBLE);

        if (message != null) {
            if (mMsgList != null && !this.mMsgList.isEmpty()) {
                for (int i = 0; i < this.mMsgList.size(); i++) {
                    // A match on server message id counts as a duplicate. Entries with a null id
                    // never match, and the loop returns after the first match whether or not
                    // anything was replaced.
                    if (this.mMsgList.get(i).getSvrMsgId() != null && this.mMsgList.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                        logger.info("收到的消息重复了;msg:" + message.getMessage()+"time:"+message.getTimestamp());
                        MessageInfo m = mMsgList.get(i);
                        // A duplicate replaces the stored entry only when AiMessageUtils allows
                        // it. One incoming message may decode into several entries, and all of
                        // them take the old entry's place before the list is re-sorted.
                        if(AiMessageUtils.shouldReplace(m)){
                            mMsgList.remove(i);
                            List<MessageInfo> ms = MessageDecoder.decode(message);
                            MessageCardUtils.decorateMessages(ms, mChatId,mContext);
                            mMsgList.addAll(ms);
                            Collections.sort(this.mMsgList,msgComparator);
                        }
                        return;
                    }
                }
            }
            // This method changes the list without calling notifyDataSetChanged, so the caller
            // must trigger the redraw.
            List<MessageInfo> ms = MessageDecoder.decode(message);
            MessageCardUtils.decorateMessages(ms, mChatId,mContext);
            this.mMsgList.addAll(ms);
            Collections.sort(this.mMsgList,msgComparator);
        }
    }
    public void addUserInfoByDomainId(ChatUserInfoBean userBean){
        // An empty domain user id is ignored. A repeated id replaces the earlier bean, and the
        // redraw lets rows that show this user pick up the new info.
        if(StringUtils.isNotEmpty(userBean.getChatDomainUserId())){
            this.mChatUserMap.put(userBean.getChatDomainUserId(), userBean);

            notifyDataSetChanged();
        }
    }

    public void addViewMsg(MessageInfo message) {
        if (message != null) {

            for (int i = 0; i < this.mMsgList.size(); i++) {
                // Entries that share the new message's type and have a server id set are removed
                // before the new message is added and the list re-sorted.
                if (this.mMsgList.get(i).getSvrMsgId() != null && this.mMsgList.get(i).getMsgType().value() == message.getMsgType().value()) {
                    this.mMsgList.remove(i);
                }
            }
        }

            this.mMsgList.add(message);
            Collections.sort(this.mMsgList,msgComparator);

    }
    public void addExtendViewMsg(MessageInfo message) {
       replaceExtendView(message);

        Collections.sort(this.mMsgList,msgComparator);

    }


    private  MessageVMComparator msgComparator;
}
