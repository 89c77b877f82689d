/*
 * Binds one voice-message row of the message record: sender name and avatar, formatted time, and
 * the clip length from the first media descriptor. bindHolder first strips the play icon of its
 * plain tag and click listener, then asks AudioCache for the clip. Only a success callback for the
 * same message gives the icon the AudioBean and the caller's listener. The keyed tag on the play
 * icon holds the message the row is bound to, so a late callback for a recycled row is dropped.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;

import commonutil.StringUtils2;

/**
 * Row for a voice message in the message record: sender, time and length. Once the clip is
 * downloaded, the play icon carries its AudioBean and the screen's click listener plays it.
 */
public class TmRecordMsgAudioViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;
    private TextView duration_tv;
    private ImageView play_iv;

    public TmRecordMsgAudioViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);
        duration_tv = (TextView) itemView.findViewById(R.id.Zh);
        play_iv = (ImageView) itemView.findViewById(R.id.X1);
    }

    /**
     * A null bean blanks the name and clears any avatar Glide set earlier, so a recycled row does
     * not keep the previous sender. Otherwise the direct avatar URL wins; without one, a URL is
     * built from head type and head id; with neither, an empty string is loaded.
     */
    private void showUserInfo(Context context, RecordUserInfoBean bean) {
        if (bean == null) {
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context, bean));
        String headUrl = "";
        if (StringUtils2.isNotEmpty(bean.getUserAvatarUrl())) {
            headUrl = bean.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(bean.getHeadId())) {
            headUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(bean.getHeadType()), bean.getHeadId());
        }
        Glide.with(context)
                .load(headUrl)
                .apply(ImageOptions.defaultOptions)
                .into(imageView);
    }

    public void bindHolder(Context context, final MessageInfo messageInfo, RecordUserInfoBean userInfo, final View.OnClickListener onClickListener, final int position) {
        // Set first and compared by identity in showAudioSuccess: if the row is rebound to another
        // message before the download returns, the tags differ and the stale clip is ignored.
        play_iv.setTag(R.id.Dw, messageInfo);
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        showUserInfo(context, userInfo);
        // Clears what an earlier binding attached, so the icon does nothing until this message's
        // clip is ready; the keyed tag set above is a separate slot and stays.
        play_iv.setTag(null);
        play_iv.setOnClickListener(null);
        duration_tv.setText("");
        MessageMeta meta = messageInfo.getMsgMeta();
        if (meta == null || meta.getCustomMeta() == null || meta.getCustomMeta().getMultiMedias() == null
                || meta.getCustomMeta().getMultiMedias().isEmpty()) {
            return;
        }
        MessageMeta.MultiMediaDescriptor descriptor = meta.getCustomMeta().getMultiMedias().get(0);
        duration_tv.setText(RecordManager.formatSeconds(descriptor.getSecond()));
        AudioCache.getInstance().downloadAudio(messageInfo.getSvrMsgId(), descriptor, new RecordMsgAudioDownloadCallBack() {
            @Override
            public void showAudioSuccess(AudioBean audioBean) {
                if (play_iv.getTag(R.id.Dw) != messageInfo) {
                    return;
                }
                audioBean.setPosition(position);
                play_iv.setTag(audioBean);
                play_iv.setOnClickListener(onClickListener);
            }

            @Override
            public void downloadAudioFail(String msg) {
            }
        });
    }
}
