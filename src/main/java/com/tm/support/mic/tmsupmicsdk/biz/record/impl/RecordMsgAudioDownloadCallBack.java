package com.tm.support.mic.tmsupmicsdk.biz.record.impl;

import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;

/**
 * Result of downloading a voice message of the history screens.
 */
public interface RecordMsgAudioDownloadCallBack {

    void showAudioSuccess(AudioBean audioBean);

    void downloadAudioFail(String msg);
}
