/*
 * Binds a video message to a preview player row. bindVideo sets a fresh thumbnail view and builds
 * the player options from the message's play path and shared headers. It then installs callbacks
 * for fullscreen, errors, preparation and player clicks. On errors, the playError flag, which the
 * player click listener's onError toggles, decides between restarting playback and showing a
 * notice or a blocking dialog. FAQ videos go to the FaqVideoCallback when their meta parses, and
 * release turns off and drops the orientation helper, which the next bindVideo creates again.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.library_video.view.SamplePreVideo;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqVideoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import player.OnPlayerClickListener;
import app.common.ToastUtils;
import videoplayer.SimpleVideoCallback;

public class ChatMediaVideoHolder extends RecyclerView.ViewHolder {

    private final SamplePreVideo videoPlayer;

    private final ImageView thumbView;

    private Context context;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    /**
     * Holds the latest error dialog; each play error that arrives with a network available builds
     * a new one.
     */
    private CallWaitDialog loadingDialog;

    /**
     * Created lazily in bindVideo and nulled by release; the fullscreen button checks for null, so
     * its clicks do nothing after release until the next bind.
     */
    private OrientationUtils orientationUtils;

    /**
     * When true, onPrepared sets both volume channels of the player to 0.
     */
    private boolean muted;

    private FaqVideoCallback faqCallback;
    /**
     * onError sets it when an error type above 0 arrives while it is clear and clears it in every
     * other case; onPlayError restarts playback while it is set.
     */
    private boolean playError = false;


    public ChatMediaVideoHolder(@NonNull View itemView, Context context, View.OnLongClickListener longClickListener, View.OnClickListener clickListener, boolean muted, FaqVideoCallback faqCallback) {
        super(itemView);

        this.context = context;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.muted = muted;

        videoPlayer = itemView.findViewById(R.id.Sm);
        thumbView = itemView.findViewById(R.id.md);
        this.faqCallback = faqCallback;

    }

    public GSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void bindVideo(int position, ImageMessageBean message) {

        // Reset on every bind so a flag left over from the previous message cannot cause a restart
        // for this one.
        playError = false;
        // 视频缩略图显示
        ImageView imageView = new ImageView(videoPlayer.getContext());
        videoPlayer.setOnLongPressListener(longClickListener);
        thumbView.setOnClickListener(clickListener);

        // Only http and https show paths go through buildGlideUrl; local paths load as given.
        boolean remote = (URLUtil.isHttpsUrl(message.getShowPath()) || URLUtil.isHttpUrl(message.getShowPath()));

        Glide.with(imageView)
                .load(remote ? ChatImageLoader.getInstance().buildGlideUrl(message.getShowPath()) : message.getShowPath()) // 缩略图
                .into(imageView);
        imageView.setOnLongClickListener(longClickListener);
        imageView.setOnClickListener(clickListener);

        // A new ImageView is made on each bind and becomes the player's thumbnail, with the same
        // click and long-click listeners as thumbView.
        videoPlayer.setThumbImageView(imageView);

        //外部辅助的旋转，帮助全屏
        if (orientationUtils == null) {
            // The cast requires the context given to the constructor to be an Activity; any other
            // context throws ClassCastException here.
            orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
        }

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Controls hide after 5000 ms, touch gestures and looping are off, the video caches while
        // playing, and playback requests carry the headers from buildHeaders.
        gsyVideoOption
                .setMapHeadData(ChatImageLoader.getInstance().buildHeaders())
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setDismissControlTime(5000)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(message.getVideoPlayPath()) //这里可以设置视频播放地址
                .setCacheWithPlay(true)
                .setIsTouchWiget(false)//设置滑动三部曲，关闭
                .setLooping(false)
                .setVideoTitle("")
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                //直接横屏
                if (orientationUtils != null) {
                    orientationUtils.resolveByClick();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        videoPlayer.setVideoAllCallBack(new SimpleVideoCallback() {
            @Override
            public void onPlayEvent(String url, Object... objects) {
                super.onPlayEvent(url, objects);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);

                // While the flag is set the player is restarted and nothing is shown; the flag is
                // not cleared here, so only onError clears it.
                if (playError) {
                    videoPlayer.startPlay();
                    return;
                }

                videoPlayer.getGSYVideoManager().getDuration();
                // Without a network only a toast appears; with one, a dialog that resists
                // touch-outside and back-press cancelling stays up until one of its listener
                // callbacks dismisses it.
                if (!NetworkUtils.isAvailable(videoPlayer.getContext())) {
                    ToastUtils.show(videoPlayer.getContext(), R.string.Qh);
                    return;
                } else {
                    loadingDialog = new CallWaitDialog(videoPlayer.getContext(), videoPlayer.getContext().getString(R.string.Zo), CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes the first back press; other keys and repeated presses fall
                            // through to the dialog's default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    });
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();

                    loadingDialog.setRightButtonText(videoPlayer.getContext().getString(R.string.Wn));

                    // Captured locally so the listener dismisses this dialog even if a later error
                    // replaces loadingDialog.
                    final CallWaitDialog shownDialog = loadingDialog;
                    loadingDialog.setListener(new CallWaitDialog.CallWaitListener() {
                        @Override
                        public void onUnreadCountChanged(int mode) {
                            shownDialog.dismiss();
                        }

                        @Override
                        public void onWaitDialogCancel(String res, int clickButton) {
                            shownDialog.dismiss();
                        }

                        @Override
                        public void retryPermissionRequest(String res, int clickButton) {

                        }
                    });
                }

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (muted) {
                    //静音
                    videoPlayer.getGSYVideoManager().getPlayer().setVolume(0, 0);
                }
            }
        });


        videoPlayer.setOnPlayerClickListener(new OnPlayerClickListener() {
            @Override
            public void onPlayerClick() {

                // A FAQ video goes to faqCallback with the parsed video id only when both the
                // parsed info and the callback are non-null; otherwise it plays like any other
                // video.
                if (message.getIsFaqVideo() == 1) {//判断是否是faq视频
                    MessageMeta.FaqVideoInfo faqVideoInfo = FaqMessageHelper.parseFaqVideoInfo(message.getMeta_str());
                    if (faqVideoInfo != null && faqCallback != null) {
                        faqCallback.play(videoPlayer, faqVideoInfo.getVideoId());
                    } else {
                        videoPlayer.startPlay();//正常播放
                    }
                } else {
                    videoPlayer.startPlay();//正常播放
                }

            }

            public void onError(int errorType) {//错误处理
                // Trace: a first error of type 2 sets the flag, a second positive error while it
                // is set clears it, and a type of 0 or below always clears it.
                if (errorType > 0 && playError == false) {
                    playError = true;
                } else {
                    playError = false;
                }

            }
        });


    }

    public void release() {
        // Disabling and releasing the helper's listener before nulling it stops orientation
        // handling for this holder; bindVideo creates a new helper if the holder is bound again.
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            orientationUtils = null;

        }
    }
}
