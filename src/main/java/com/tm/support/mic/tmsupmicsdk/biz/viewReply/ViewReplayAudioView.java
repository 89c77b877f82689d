/*
 * Builds the voice-message row for the reply view page, using a separately inflated layout that
 * getView returns. bind first derives the bubble width bounds from the activity width. It then
 * shows the sender, the relative time, and the duration of the first multimedia descriptor in the
 * parsed message meta, sizes the bubble, and starts the audio download. Click handling is wired
 * only when the download callback reports success. Until then, tapping does nothing. After
 * success, the AudioBean sits in the play button's tag for the caller's listener.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.TMShowViewReplyActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;

import commonutil.StringUtils2;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

/**
 * 回复查看页的语音消息view
 */
public class ViewReplayAudioView extends RelativeLayout {

    public Context context;
    /**
     * Both bounds stay 0 until bind sets them, and setBubbleWidth depends on that having happened.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private final View rootView;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    private TextView durationView;
    private ImageView playButton;
    private View.OnClickListener clickListener;
    protected Logger2 logger = new Logger2(getClass().getSimpleName());
    public LinearLayout contentLayout;

    public ViewReplayAudioView( Context context) {
        super(context);
        // Inflated without a parent and never added to this RelativeLayout, so callers have to
        // display getView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.G8, null);
        contentLayout = rootView.findViewById(R.id.Bo);
        avatarView = (ImageView) rootView.findViewById(R.id.ub);
        timeView = (TextView) rootView.findViewById(R.id.kv);
        nameView = (TextView) rootView.findViewById(R.id.fj);
        durationView = (TextView) rootView.findViewById(R.id.Co);
        playButton = (ImageView) rootView.findViewById(R.id.yo);
        rootView.findViewById(R.id.tf).setVisibility(View.GONE);
    }
    /**
     * 加载音频
     *
     */
    private void loadAudio( String msgId, MessageMeta.MultiMediaDescriptor multiMediaDescriptor) {
        // On failure, only a log line is written. The play button and bubble get no click
        // handlers.
        AudioCache.getInstance().downloadAudio(msgId, multiMediaDescriptor, new RecordMsgAudioDownloadCallBack() {

            @Override
            public void downloadAudioFail(String msg) {
                logger.error("downLoadAudioFile" + msg);
            }

            @Override
            public void showAudioSuccess(AudioBean audioBean) {
                // Marks the audio as received rather than sent.
                audioBean.setmIsSend(false);
                playButton.setImageResource(R.drawable.e8);
                // The shared click listener reads the AudioBean from the play button's tag to know
                // what to play.
                playButton.setTag(audioBean);
                playButton.setOnClickListener(clickListener);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the bubble forwards to the play button, so the listener receives
                        // the play button and its tag.
                        playButton.performClick();
                    }
                });
            }

        });
    }


    /**
     * @param bubbleLayout 气泡布局
     * @param seconds      时长/秒
     *                     <p>
     *                     设置气泡布局的宽度
     */
    private void setBubbleWidth( LinearLayout bubbleLayout, long seconds) {
        // The range between minimum and maximum width is split into sixths by integer division.
        // For example, with min 130px and max 710px the range is 580 and each step is 96. A range
        // level of 3 then gives 130 + 288 = 418px.
        int bubbleTotalWidth = maxWidth - minWidth;
        int span = bubbleTotalWidth / 6;
        int rangeLevel = ImageUtils.toRangeLevel((int) seconds);
        int bubbleWidth = minWidth + span * rangeLevel;
        bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(bubbleWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void bindUser( Context context, ChatUserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        nameView.setText(userInfoBean.getChatUserName());
        String headUrl = SdkBootstrap.getHeadImageUrl(userInfoBean.getChatUserHeadType(), userInfoBean.getChatUserHeadId());
        // The master URL wins when it is non-empty; otherwise the URL built from head type and id
        // is used.
        String url = !StringUtils2.isNotEmpty(userInfoBean.getChatMasterUrl()) ? headUrl : userInfoBean.getChatMasterUrl();
        Glide.with(this.context).load(url).apply(ImageOptions.defaultOptions).into(avatarView);
    }


    /**
     * @param context context
     * @param data    数据
     */
    public void bind( Context context, MessageInfo data, ChatUserInfoBean userInfoBean, View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        this.context = context;
        minWidth = ImageUtils.dpToPxWithContext(this.context, 65);
        // Casting the context means bind needs a TMShowViewReplyActivity; any other context throws
        // ClassCastException. The maximum width is the activity width minus 185dp.
        maxWidth = ImageUtils.getActivityWidth((TMShowViewReplyActivity) this.context) - ImageUtils.dpToPxWithContext(this.context, 185);

        bindUser(this.context, userInfoBean);

        timeView.setText(DateUtil.formatRecent(data.getTimestamp()));
        // The parsed meta is used directly, so msgMeta must parse to a non-null object.
        MessageMeta meta = JsonUtils.fromJson(data.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor bean = null;
        // Only the first media entry is used. With none, the duration, bubble width and download
        // are all skipped.
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()){
            bean = customMeta.getMultiMedias().get(0);
        }
        if (bean != null) {
            int audioDuration = 0;
            if (bean != null) {
                audioDuration = bean.getSecond();
            }
            durationView.setText(RecordManager.formatSeconds(audioDuration));
            //设置气泡宽度
            setBubbleWidth(contentLayout, audioDuration);
            //设置点击事件、自动下载音频文件
            loadAudio(data.getSvrMsgId(), bean);
        }
    }

    public View getView() {
        return rootView;
    }

}
