/*
 * Renders a voice message inside a merged-forward message list. bind works out the bubble's width
 * limits from the activity and sets the time header, divider, avatar, name and send time. It then
 * reads the first multimedia descriptor from the message meta JSON. If there is one, it sets the
 * duration text, scales the bubble width and starts an audio download keyed by the server message
 * id. Play handling is attached only after a successful download, and only if the holder is still
 * waiting on that same key, so a late callback can't affect a recycled holder.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

import java.util.List;

/**
 * @description: 合并转发消息的语音
 */
public class MergeAudioViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public LinearLayout audioContainer;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    private TextView durationView;
    private ImageView playButton;
    /**
     * Named after the runtime class, so subclasses log under their own names.
     */
    protected Logger2 logger = new Logger2(this.getClass().getSimpleName());
    private View.OnClickListener clickListener;
    private LinearLayout timeLayout;
    private View dividerView;
    /**
     * Key of the download this holder currently waits for; the success callback compares against
     * it.
     */
    private String boundAudioKey;
    /**
     * Both widths are recomputed on every bind and are zero before the first one.
     */
    private int minWidth =0;
    private  int maxWidth = 0;

    public MergeAudioViewHolder(View itemView) {
        super(itemView);
        audioContainer = itemView.findViewById(R.id.Yh);
        avatarView = itemView.findViewById(R.id.ub);
        timeView = itemView.findViewById(R.id.kv);
        nameView = itemView.findViewById(R.id.fj);
        durationView = itemView.findViewById(R.id.Zh);
        playButton = itemView.findViewById(R.id.Wh);
        timeLayout = itemView.findViewById(R.id.jv);
        dividerView = itemView.findViewById(R.id.Q6);
    }


    private void bindTimestamp(LinearLayout layout, MessageInfo message, List<MessageInfo> messages, int position) {
        if (position == 0) {
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.di))
                    .setText(TimeUtil.formatChatTime(message.getTimestamp()));
        } else {
            MessageInfo preMsg = messages.get(position - 1);
            if (TimeUtil.isSameTimeGroup(preMsg.getTimestamp(), message.getTimestamp()))
                layout.setVisibility(View.GONE);
            else {
                layout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.di))
                        .setText(TimeUtil.formatChatTime(message.getTimestamp()));
            }
        }

        // The divider is hidden after the last message and before a message in a different time
        // group. Otherwise it is shown.
        dividerView.setVisibility(View.VISIBLE);
        // With 3 messages, index 2 hides the divider, and index 0 hides it only when index 1 is in
        // a different time group.
        if (position == messages.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            int nextIndex = position + 1;
            if (nextIndex >= messages.size()
                    || !TimeUtil.isSameTimeGroup(message.getTimestamp(), messages.get(nextIndex).getTimestamp())) {
                dividerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears the button's tag and both click listeners first, so a recycled holder can't play the
     * previous message's audio while this one downloads.
     */
    private void downLoadAudioFile(String downUrlKey, MessageMeta.MultiMediaDescriptor descriptor,int position) {
        boundAudioKey = downUrlKey;
        playButton.setTag(null);
        playButton.setOnClickListener(null);
        audioContainer.setOnClickListener(null);
        AudioCache.getInstance().downloadAudio(downUrlKey, descriptor, new RecordMsgAudioDownloadCallBack() {


            @Override
            public void downloadAudioFail(String svrId) {
                // A failed download is only logged, so the play controls stay without listeners.
                logger.v("downLoadAudioFile" + svrId);
            }

            @Override
            public void showAudioSuccess(AudioBean audioBean) {
                // A result for an older key is dropped because the holder has since been bound to
                // another message.
                if (!TextUtils.equals(downUrlKey, boundAudioKey)) {
                    return;
                }

                // The bean gets the adapter position and a not-sent flag, then is stored as the
                // play button's tag, next to the listener passed to bind.
                audioBean.setPosition(position);
                audioBean.setmIsSend(false);
                playButton.setImageResource(R.drawable.e8);
                playButton.setTag(audioBean);
                playButton.setOnClickListener(clickListener);
                audioContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // Tapping anywhere on the bubble is forwarded to the play button, so both
                        // start the same playback.
                        playButton.performClick();
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


            }
        });
    }

    private void bindAvatar(Context context, ChatUserInfoBean chatUserInfoBean) {
        // Null user info clears the name and avatar.
        if(chatUserInfoBean == null){
            nameView.setText("");
            Glide.with(context).clear(avatarView);
            return ;
        }
        String nickName = chatUserInfoBean.getChatUserName();
        nameView.setText(nickName);
        String defHeadUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(chatUserInfoBean.getChatUserHeadType())
                ,chatUserInfoBean.getChatUserHeadId());
        // A master url with text replaces the url built from the head type and head id.
        if(StringUtils2.hasText(chatUserInfoBean.getChatMasterUrl())){
            defHeadUrl = chatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context).load(defHeadUrl).apply(ImageOptions.avatarOptions).into(avatarView);
    }

    /**
     * Width is minWidth plus the duration's level times one sixth of (maxWidth − minWidth), using
     * integer division. With min 200px and max 800px each step is 100px, so level 3 gives 500px.
     */
    private void setAudioViewByDuration(LinearLayout audioView, long audioDuration) {
        int currentTextWithd = 0;
        int intervalWidth = (maxWidth -minWidth)/6;
        currentTextWithd = intervalWidth * ImageUtils.toRangeLevel((int) audioDuration);
        currentTextWithd += minWidth;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currentTextWithd, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioView.setLayoutParams(params);
    }

    public void bind(Context context, MessageInfo message, ChatUserInfoBean chatUserInfoBean, int position, View.OnClickListener onMsgClickListener, List<MessageInfo> messages,int messagePosition) {
    this.clickListener =onMsgClickListener;
         // Minimum 65dp; maximum is the activity width minus 185dp. The cast throws
         // ClassCastException unless the context is an AppCompatActivity.
         minWidth = ImageUtils.dpToPxWithContext(context,65);
         maxWidth = ImageUtils.getActivityWidth((AppCompatActivity) context) - ImageUtils.dpToPxWithContext(context, 185);

        bindTimestamp(timeLayout, message, messages ,messagePosition);
        bindAvatar(context,chatUserInfoBean);
        timeView.setText(DateUtil.formatTime(message.getTimestamp()));
        MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor audioMultiMediaDescriptor = null;
        // Only the first multimedia descriptor is used.
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            audioMultiMediaDescriptor = customMeta.getMultiMedias().get(0);
        }

        // With no descriptor, the duration text, width and play controls are left as they were.
        if (audioMultiMediaDescriptor != null) {
            int audioDuration = 0;
            if(audioMultiMediaDescriptor != null){
                audioDuration = audioMultiMediaDescriptor.getSecond();
            }
            durationView.setText(RecordManager.formatSeconds(audioDuration));
            setAudioViewByDuration(audioContainer, audioDuration);
            // The server message id is both the download key and the value that boundAudioKey
            // checks.
            String downUrlKey = message.getSvrMsgId();
            // position goes into the AudioBean, while messagePosition is only used to group
            // timestamps.
            downLoadAudioFile(downUrlKey,audioMultiMediaDescriptor,position);
        }
    }

}
