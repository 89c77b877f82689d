package com.tm.support.mic.tmsupmicsdk.inteface;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/** A FAQ video was tapped in the media preview: its address is fetched by id, then it plays. */
public interface FaqVideoCallback {
    void play(GSYVideoPlayer gsyVideoPlayer, String videoId);
}
