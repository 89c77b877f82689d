/*
 * Keeps one process-wide audio helper that turns voice-message media descriptors into local .amr
 * files and in-memory AudioBean entries. loadAudio and downloadAudio queue AudioLoadTask and
 * AudioDownloadTask on a three-thread pool. Those tasks and their download callbacks read and
 * write the shared audioBeans map (keyed by server message id), the loadingFiles list (file ids
 * being fetched) and lastToken directly. The notify helpers post listener calls to the main
 * looper. The file path comes from a lazily built format of voice directory plus "%s.amr", and
 * isInVoiceDir keeps resolved paths inside that directory. The class also converts image or video
 * messages into ImageMessageBean.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageMediaUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import commonutil.StringUtils2;
import json.JsonUtils;
import audio.AudioPlayListener;

import greendao.gen.Account;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * Audio业务类
 */
public final class AudioCache {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AudioCache instance;
    /**
     * Shared by load and download tasks, so at most three task run() bodies execute at once; the
     * downloads themselves are handed to AppOkHttpUtils.
     */
    private ExecutorService executor;

    /**
     * Maps server message id to the resolved AudioBean; synchronized because pool threads and
     * download callbacks both write it, and nothing in this class removes entries.
     */
    Map<String, AudioBean> audioBeans = Collections.synchronizedMap(new HashMap<String, AudioBean>());

    /**
     * File ids with a download in flight; tasks add an id before downloading and the callbacks'
     * onCompleted removes it, so a second request for the same file returns without starting
     * another download.
     */
    private List<String> loadingFiles = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Overwritten by every task just before it builds a download URL.
     */
    String lastToken = "";
    private Context context;

    final boolean isLoading(String fileId) {
        return loadingFiles.contains(fileId);
    }

    public Map<String, AudioBean> getAudioBeans() {
        return audioBeans;
    }

    /**
     * Volatile so the double-checked read in getPathFormat sees a fully assigned string from other
     * threads.
     */
    private volatile String pathFormat = "";

    /**
     * The path format is warmed on a pool thread, but getPathFormat builds it itself on first use,
     * so callers do not depend on that job having run. Any exception here is only printed.
     */
    private AudioCache() {
        try {
            this.context = MTSDKCore.getDefault().getAppContext();
            //定义3个线程的线程池
            executor = Executors.newFixedThreadPool(3);
            RecordManager.getInstance().init(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //生成路径
                    getPathFormat();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls still build a single instance.
     */
    public static synchronized AudioCache getInstance() {
        if (instance == null) {
            instance = new AudioCache();
        }
        return instance;
    }


    /**
     * False for a null or empty path without touching the file system.
     */
    final boolean isFileExists(String filePath) {
        return StringUtils.isNotEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Returns the current user's stored token, or "" when there is no account, the token is empty,
     * or the lookup throws.
     */
    final String getLastToken() {
        try {
            Account account =  MTCoreData.getDefault().findAccount(MessageDataWatcher.getInstance().getCurrentUserId());
            if (account != null && StringUtils2.isNotEmpty(account.getLastToken()))
                return (account.getLastToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * A null meta returns silently and the listener is not called; otherwise the work runs
     * asynchronously on the pool.
     */
    public void loadAudio(String serMsgId, boolean isSend, int sendStatus, MessageMeta.MultiMediaDescriptor meta, MessageInfo msgBean, ChatMessageAdapter.MessageViewHolder viewHolder, AudioPlayListener callBack) {
        if (meta == null) {
            return;
        }
        executor.execute(new AudioLoadTask(this, meta, msgBean, isSend, sendStatus, serMsgId, callBack, viewHolder));
    }

    /**
     * As with loadAudio, a null meta returns without any callback.
     */
    public void downloadAudio(String serMsgId, MessageMeta.MultiMediaDescriptor meta, RecordMsgAudioDownloadCallBack callBack) {
        if (meta == null) {
            return;
        }
        executor.execute(new AudioDownloadTask(this, meta, serMsgId, callBack));
    }


    /**
     * notifyAudioResult
     * 回调结果
     *
     * @param callBack   callBack
     * @param isSend     isSend
     * @param sendStatus sendStatus
     * @param audioBean  audioBean
     */
    protected void notifyAudioResult(final AudioPlayListener callBack, final boolean isSend, final int sendStatus, final AudioBean audioBean, final ChatMessageAdapter.MessageViewHolder viewHolder) {
        // Posting through the main looper makes onAudioReady run on the UI thread whatever thread
        // the task used; callBack must be non-null or the posted runnable throws.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onAudioReady(isSend, sendStatus, audioBean, viewHolder);
            }
        });
    }


    /**
     * 在主线程回调下载成功结果
     */
    protected void notifyAudioSuccess(final RecordMsgAudioDownloadCallBack callBack, final AudioBean audioBean) {
        // Same main-thread hand-off as notifyAudioResult, for the download listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.showAudioSuccess(audioBean);
            }
        });
    }


    /**
     * The list accepts duplicates; callers check isLoading first.
     */
    final void addLoading(String fileId) {
        loadingFiles.add(fileId);
    }


    /**
     * Removes one occurrence; an absent id is a no-op.
     */
    final void removeLoading(String fileId) {
        loadingFiles.remove(fileId);
    }


    /**
     * getPathFormat
     * 路径
     *
     * @return java.lang.String
     */
    private String getPathFormat() {
        // Double-checked locking: the empty check is repeated inside the lock so only the first
        // thread builds the format.
        if (StringUtils.isEmpty(pathFormat)) {
            synchronized (this) {
                if (StringUtils.isEmpty(pathFormat)) {
                    // For example, with voice dir "/v/" the format is "/v/%s.amr".
                    pathFormat = CacheDirs.getVoiceDir() + "%s" + ".amr";
                }
            }
        }
        return pathFormat;
    }


    /**
     * Fills the file id into the format, so "abc" becomes "<voice dir>abc.amr"; the id is not
     * sanitized, which is why tasks pass the result to isInVoiceDir.
     */
    public String getFilePath(String fileId) {
        return String.format(getPathFormat(), fileId);
    }


    /**
     * Checks that a path resolves inside the voice directory.
     */
    final boolean isInVoiceDir(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            // getFilePath("") yields "<voice dir>.amr", whose parent is the voice directory;
            // canonical form resolves "..", so an id like "../x" lands outside.
            File base = new File(getFilePath("")).getCanonicalFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as "voice2" from matching a base of
            // "voice".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // An unresolvable path is treated as outside the directory.
            return false;
        }
    }


    /**
     * True when the computed .amr file for this id is on disk.
     */
    private boolean isCachedFile(String fileId) {
        return isFileExists(getFilePath(fileId));
    }


    /**
     * toImageMessageBean
     * 转换ImageMessageBean对象
     *
     * @param msgBean msgBean
     * @return com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean
     */
    public ImageMessageBean toImageMessageBean(MessageInfo msgBean) {
        // Returns null for a null message, for type values 200 or 201, for text carrying neither
        // the image nor the video tag, or when the meta has no media descriptor.
        if (msgBean == null) {
            return null;
        }
        if (msgBean.getMsgType().value()
                == 200 || msgBean.getMsgType().value()
                == 201) {
            return null;
        }
        if (!msgBean.getMessage().contains(AppConfig2.getImageTag()) && !msgBean.getMessage().contains(AppConfig2.getVideoTag()))
            return null;
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        // The JSON meta is parsed here; only the first multimedia entry is used.
        MessageMeta meta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class);
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        if (null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()) {
            List<MessageMeta.MultiMediaDescriptor> list = customMeta.getMultiMedias();
            multiMediaDescriptor = list.get(0);
        }
        // For send status -1 the server id is copied, as a string, only when present; other
        // statuses copy it as is, including null.
        if (msgBean.getSendStatus() == -1) {
            if (msgBean.getSvrMsgId() != null) {
                imageMessageBean.setSeverMsgId("" + msgBean.getSvrMsgId());
            }
        } else {
            imageMessageBean.setSeverMsgId(msgBean.getSvrMsgId());
        }

        // This check comes after the server id is set, so a descriptor-less message still returns
        // null.
        if (multiMediaDescriptor == null) {
            return null;
        }
        imageMessageBean.setFileId(multiMediaDescriptor.getFileId());
        if (multiMediaDescriptor.getExtend() != null) {
            imageMessageBean.setFormatType(multiMediaDescriptor.getExtend());
        }
        if (msgBean.getMessage().contains(AppConfig2.getVideoTag())) {
            //视频
            imageMessageBean.setShowPath(MediaUrlHelper.getPreviewUrl(msgBean));
            imageMessageBean.setDownloadPath(MediaUrlHelper.getMediaFileUrl(msgBean));
            imageMessageBean.setVideoPlayPath(MediaUrlHelper.getPlayableMediaUrl(msgBean));
            // A missing size is stored as 0.
            imageMessageBean.setSize(multiMediaDescriptor.getSize() != null ? multiMediaDescriptor.getSize().intValue() : 0);
        } else {
            //图片
            imageMessageBean.setShowPath(MessageMediaUtils.getFirstMediaDisplayPath(msgBean));
            imageMessageBean.setDownloadPath(MessageMediaUtils.getFirstMediaFileId(msgBean));
        }
        imageMessageBean.setMeta_str(JsonUtils.toJson(MessageMeta.class, msgBean.getMsgMeta()));
        // 1 when the descriptor carries emText, 0 otherwise.
        imageMessageBean.setIsXiyizhanGif(StringUtils2.isEmpty(multiMediaDescriptor.getEmText()) ? 0 : 1);
        imageMessageBean.setWidth(multiMediaDescriptor.getWidth());
        imageMessageBean.setHeight(multiMediaDescriptor.getHeight());
        imageMessageBean.setFileName(multiMediaDescriptor.getFileName());
        // 0 when the text has the image tag, otherwise 1.
        imageMessageBean.setMediaType(msgBean.getMessage().contains(AppConfig2.getImageTag()) ? 0 : 1);
        return imageMessageBean;
    }
}
