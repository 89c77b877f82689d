/*
 * Resolves a chat message's voice audio for an AudioPlayListener on an AudioCache pool thread. The
 * path depends on direction: outgoing messages with a send status other than 1 use the message's
 * media URL, while status 1 and incoming messages use the local .amr file. When the local file is
 * missing it falls back to one shared download. Results go through AudioCache.notifyAudioResult
 * (main thread) or AudioLoadCallback, and the AudioBean is cached by server message id.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.FileProperty;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import commonutil.StringUtils2;
import audio.AudioPlayListener;

/**
 * 音频 加载任务
 */
class AudioLoadTask implements Runnable {

    /**
     * Media descriptor supplying the file id and duration; AudioLoadCallback writes the local path
     * back into it.
     */
    final MessageMeta.MultiMediaDescriptor meta;

    final MessageInfo msgBean;

    /**
     * True for messages this user sent; it picks the branch in run() and is stored in the
     * AudioBean.
     */
    final boolean isSend;
    /**
     * For sent messages, 1 selects the local-file path; any other value uses the media URL.
     */
    final  int sendStatus;

    final  String serMsgId;

    /**
     * Gets onAudioReady or onAudioFail; some early returns in run() call neither.
     */
    final  AudioPlayListener callBack;
    final  ChatMessageAdapter.MessageViewHolder viewHolder;

    /**
     * Shared singleton holding the bean map, the in-flight list and the token this task updates.
     */
    final AudioCache audioCache;


    /**
     * <p>Creates a new instance of AudioLoadTask.</p>
     */
    AudioLoadTask(AudioCache audioCache, MessageMeta.MultiMediaDescriptor meta, MessageInfo msgBean, boolean isSend, int sendStatus, String serMsgId, AudioPlayListener callBack, ChatMessageAdapter.MessageViewHolder viewHolder) {
        this.audioCache = audioCache;
        this.meta = meta;
        this.msgBean = msgBean;
        this.isSend = isSend;
        this.sendStatus = sendStatus;
        this.serMsgId = serMsgId;
        this.callBack = callBack;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        String fileId = meta.getFileId();

        int second = meta.getSecond();
        String filePath = audioCache.getFilePath(fileId);
        // Ids whose path escapes the voice directory fail at once, on the pool thread.
        if (!audioCache.isInVoiceDir(filePath)) {
            callBack.onAudioFail(serMsgId, isSend, sendStatus);
            return;
        }
        String mediaUrl = msgBean.getMediaUrl();
        // The outgoing branch first splits on send status.
        if (isSend) {
            String mediaFileId = meta.getFileId();
            if (1 != sendStatus) {
                if (StringUtils2
                        .isNotEmpty(mediaUrl)) {
                    // 从网络缓存中取
                    if(audioCache.audioBeans.containsKey(serMsgId)){
                        AudioBean audioBean =  audioCache.audioBeans.get(serMsgId);
                        audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                    }else {
                        AudioBean audioBean = new AudioBean(serMsgId, fileId, second, mediaUrl, isSend);
                        audioCache.audioBeans.put(serMsgId,audioBean);
                        audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                    }
                }
                // This sub-branch never downloads; it returns even when nothing was reported.
                return;
            }
            // With status 1 the disk file is checked before the memory map, which is the reverse
            // of the incoming branch.
            if (StringUtils2
                    .isNotEmpty(filePath)) {
                if (audioCache.isFileExists(filePath)) {
                    if(audioCache.audioBeans.containsKey(serMsgId)){
                        AudioBean audioBean =  audioCache.audioBeans.get(serMsgId);
                        audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                    }else {
                        AudioBean audioBean = new AudioBean(serMsgId, fileId, second, filePath, isSend);
                        audioCache.audioBeans.put(serMsgId,audioBean);
                        audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                    }
                    return;
                } else {
                    // If the file is missing and already being fetched, this task stops; otherwise
                    // it claims the id and falls through to download.
                    if (audioCache.isLoading(fileId)) {
                        return;
                    } else {
                        audioCache.addLoading(fileId);
                    }
                }
            } else {
                // Reached only for an empty path: the memory cache, then the in-flight check,
                // decide before a download.
                if(audioCache.audioBeans.containsKey(serMsgId)){
                    AudioBean audioBean =  audioCache.audioBeans.get(serMsgId);
                    audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                    return;
                }
                if (audioCache.isLoading(fileId)) {
                    return;
                } else {
                    audioCache.addLoading(fileId);
                }
            }
        }
        // 否则
        else {
            // 已缓存  否则
            if(audioCache.audioBeans.containsKey(serMsgId)){
                AudioBean audioBean =  audioCache.audioBeans.get(serMsgId);
                audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean,viewHolder);
                return;
            }
            if (audioCache.isFileExists(filePath)) {
                AudioBean audioBean = new AudioBean(serMsgId, fileId, second, filePath, isSend);
                audioCache.audioBeans.put(serMsgId,audioBean);
                audioCache.notifyAudioResult(callBack, isSend, sendStatus, audioBean, viewHolder);
                return;
            } else {
                //是否正在下载中
                if (audioCache.isLoading(fileId)) {
                    return;
                } else {
                    audioCache.addLoading(fileId);
                }
            }
        }
        // Every path that reaches here has added fileId to loadingFiles, which
        // AudioLoadCallback.onCompleted removes.
        audioCache.lastToken = audioCache.getLastToken();
        // 下载
        String voiceUrl = SdkBootstrap.buildVoiceDownloadUrl(fileId,audioCache.lastToken);
        AppOkHttpUtils.downloadFile( FileProperty.VOICE,
                ChatListActivity.class.getSimpleName(),
                voiceUrl, new AudioLoadCallback(
                        this,
                        filePath,
                        fileId,
                        second), fileId, "fileToken="+ MTCoreData.getDefault().fileToken);
    }


}
