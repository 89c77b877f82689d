/*
 * Downloads files into a cache directory and reports each stage as numbered notices on the app's
 * event bus. startDownload runs one background task per file id on a three-thread pool, sizes the
 * file and fetches it in 4 MiB byte ranges with blocking OkHttp calls, resuming from whatever the
 * target file already holds. downloadOfficialFile instead streams a whole file asynchronously into
 * a temporary name and renames it when done. Shared maps keyed by file id hold cancel flags,
 * status records, async calls and per-task latches; a newer task for the same id waits on the
 * older task's latch, and the older task then treats itself as cancelled.
 */
package com.tm.support.mic.tmsupmicsdk.download;

import android.util.Log;

import com.zennoza.tm.tminner.android.pojo.FileStatusInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.prirator.android.lib.capability.request.HttpRequestManager;
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.prirator.britevik.httpclient.constant.MicHttpConstants;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 分片下载队列管理器
 * 专门用于文件下载，不影响普通HTTP请求
 */
@NBSInstrumented
public class ChunkDownloadManager {

    /**
     * 4 * 1024 * 1024 = 4194304 bytes, the most that any single range request in downloadInChunks
     * asks for.
     */
    private static final long CHUNK_SIZE = 4 * 1024 * 1024; // 每片4M
    private static final int THREAD_COUNT = 3; // 默认3个线程
    /**
     * These timeouts are read only once, when getHttpClient first builds the download client.
     */
    private int connectTimeout = 30; // 默认连接超时30秒
    private int readTimeout = 60; // 默认读取超时60秒
    private int writeTimeout = 60; // 默认写入超时60秒

    private Logger2 log = new Logger2(ChunkDownloadManager.class.getSimpleName());

    private static ChunkDownloadManager instance;

    private OkHttpClient httpClient; // 下载专用的 OkHttpClient

    /**
     * Only downloadOfficialFile puts calls here; chunked downloads run blocking execute() calls
     * and register nothing, so cancelling them relies on cancelledFlags.
     */
    private ConcurrentHashMap<String, Call> activeCalls = new ConcurrentHashMap<>();
    /**
     * Filled by startDownload once the total size is known; isDownloading treats any entry as a
     * live download.
     */
    private ConcurrentHashMap<String, FileStatusInfo> fileStatuses = new ConcurrentHashMap<>();
    /**
     * False while a chunked task for the id is registered, true once a cancel is requested;
     * removeTask deletes the entry so the id can start again.
     */
    private ConcurrentHashMap<String, Boolean> cancelledFlags = new ConcurrentHashMap<>();
    // 每个 fileId 当前有效的分片任务及其结束信号
    private final ConcurrentHashMap<String, CountDownLatch> taskLatches = new ConcurrentHashMap<>();
    /**
     * Holds the latch of the task the current pool thread is running, so isCancelled and
     * removeTask can tell whether this thread's task has since been replaced by a newer one.
     */
    private final ThreadLocal<CountDownLatch> currentTask = new ThreadLocal<>();

    /**
     * Each chunked download holds one of these three threads for its whole run, including any wait
     * for an earlier task on the same id.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    // 文件缓存根目录
    private volatile String cachePath;
    /**
     * One timestamp shared by every downloadOfficialFile stream, used to limit progress notices to
     * one per 500 ms.
     */
    private long lastProgressTime = 0;

    /**
     * 获取下载专用的OkHttpClient
     */
    private OkHttpClient getHttpClient() {
        // Double-checked lazy creation: the client is derived from the shared client's builder, so
        // it inherits that client's settings, with only the three timeouts replaced.
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = HttpRequestManager.getInstance().getOkHttpClient().newBuilder();
                    // 应用配置的超时时间
                    builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                            .readTimeout(readTimeout, TimeUnit.SECONDS)
                            .writeTimeout(writeTimeout, TimeUnit.SECONDS);
                    // builderInit builds the client from the configured builder through the
                    // instrumentation helper.
                    httpClient = NBSOkHttp3Instrumentation.builderInit(builder);
                    log.v("创建下载专用 OkHttpClient，超时配置: connect=" + connectTimeout + "s, read=" + readTimeout + "s, write=" + writeTimeout + "s");
                }
            }
        }
        return httpClient;
    }

    /**
     * 获取缓存文件根路径
     */
    private String getCachePath() {
        // Resolved on first use from CacheDirs and then reused for every later path.
        if (cachePath == null) {
            synchronized (this) {
                if (cachePath == null) {
                    cachePath = CacheDirs.getFileDir();
                }
            }
        }
        return cachePath;
    }

    private ChunkDownloadManager() {
    }

    /**
     * Locks the class on every call, so at most one instance is ever created even under concurrent
     * first calls.
     */
    public static ChunkDownloadManager getInstance() {
        synchronized (ChunkDownloadManager.class) {
            if (instance == null) {
                instance = new ChunkDownloadManager();
            }
        }
        return instance;
    }

    public void scanFileStatus(String file) {
        for (Map.Entry<String, FileStatusInfo> page : this.fileStatuses.entrySet()) {
            FileStatusInfo info = page.getValue();
        }
    }

    /**
     * Sets every tracked id to cancelled (the keys stay in the map) and posts a 606 notice for
     * each, so running chunk loops stop at their next check.
     */
    public void cancelAll() {
        if (this.cancelledFlags != null && this.cancelledFlags.size() > 0) {
            List<String> dels = new ArrayList<>(this.cancelledFlags.keySet());
            for (String fileId : dels) {
                this.cancelledFlags.put(fileId, true);
                MessageModel msg = new MessageModel(fileId, 606);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
            }
        }
        // Async calls are cancelled and dropped one by one; an id that was in both maps gets a
        // second 606 notice here.
        if (this.activeCalls != null && this.activeCalls.size() > 0) {
            List<String> dels = new ArrayList<>(this.activeCalls.keySet());
            for (String fileId : dels) {
                Call call = this.activeCalls.get(fileId);
                if (call != null) {
                    call.cancel();
                }
                this.activeCalls.remove(fileId);
                MessageModel msg = new MessageModel(fileId, 606);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
            }
        }
        // Clearing statuses lets isDownloading fall back to the flags and call map alone.
        this.fileStatuses.clear();
    }

    /**
     * Collects ids whose flag is still false, then adds any id with an active async call, skipping
     * ids already in the list, so each id appears once.
     */
    public List<String> getPendingFileIds() {
        List<String> list = new ArrayList<>();
        if (this.cancelledFlags != null && this.cancelledFlags.size() > 0) {
            for (Map.Entry<String, Boolean> page : this.cancelledFlags.entrySet()) {
                boolean b = page.getValue();
                if (!b) {
                    list.add(page.getKey());
                }
            }
        }
        if (this.activeCalls != null && this.activeCalls.size() > 0) {
            for (Map.Entry<String, Call> page : this.activeCalls.entrySet()) {
                String fileId = String.valueOf(page.getKey());
                if (!list.contains(fileId)) {
                    list.add(fileId);
                }
            }
        }
        return list;
    }

    /**
     * 获取文件总大小
     */
    public long fetchFileSize(String fileUrl) {
        // Asks for bytes 0-1 only; a ranged reply carries the full size after the slash in
        // Content-Range. Returns 0 on any failure, which startDownload treats as a size it cannot
        // use.
        Response response = null;
        try {
            // 使用 GET 请求请求前两个字节，获取 Content-Range 或 Content-Length
            Request request = new Request.Builder()
                    .addHeader("Range", "bytes=0-1")  // 请求前两个字节以获取文件大小
                    .addHeader("Referer", "portal.example")  // 添加Referer头
                    .addHeader("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken)  // 添加Cookie头
                    .url(fileUrl)
                    .build();

            response = getHttpClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // 从 Content-Range 头获取文件总大小，格式：bytes 0-1/total
                String contentRange = response.header("Content-Range");
                // Example: "bytes 0-1/1048576" splits into "bytes 0-1" and "1048576", giving
                // 1048576. A non-numeric total such as "*" throws and falls through to
                // Content-Length.
                if (contentRange != null && contentRange.contains("/")) {
                    try {
                        String[] parts = contentRange.split("/");
                        if (parts.length == 2) {
                            long totalSize = Long.parseLong(parts[1].trim());
                            log.v(" 从 Content-Range 获取文件大小成功: " + totalSize + " bytes");
                            return totalSize;
                        }
                    } catch (NumberFormatException e) {
                        log.v(" 解析 Content-Range 失败: " + contentRange);
                    }
                }
                // 如果没有 Content-Range，尝试从 Content-Length 获取
                ResponseBody body = response.body();
                // Content-Length is the body length of this reply, and contentLength() gives -1
                // when the server does not state it.
                if (body != null) {
                    long contentLength = body.contentLength();
                    log.v(" 从 Content-Length 获取文件大小: " + contentLength + " bytes");
                    return contentLength;
                }
                log.v(" 响应体为空，无法获取文件大小");
            } else {
                log.v(" 请求失败，响应码: " + (response != null ? response.code() : "null"));
            }
        } catch (Exception e) {
            log.v(" 获取文件大小异常: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Reached after a failed status, an empty body or an exception; the response has already
        // been closed in finally.
        return 0;
    }

    // 检查下载任务是否正在进行中
    public boolean isDownloading(String fileId) {
        // An empty id is never downloading. Otherwise any one of a false cancel flag, a status
        // record or an active call counts, so a cancelled id whose records were cleared reads as
        // idle.
        if (StringUtils2.isEmpty(fileId)) {
            return false;
        }
        Boolean cancelled = cancelledFlags.get(fileId);
        if (cancelled != null && !cancelled) {
            // 如果 cancelledFlags 中存在且为 false，肯定正在下载中
            return true;
        }
        if (fileStatuses.containsKey(fileId)) {
            // 检查是否有状态记录
            return true;
        }
        // 检查是否有活跃的网络请求
        return activeCalls.containsKey(fileId);
    }

    /**
     * 取消下载
     */
    public void cancelDownload(String fileId) {
        // The flag is set first so a chunk loop running on a pool thread stops at its next
        // isCancelled check, even though no blocking call is registered for it.
        cancelledFlags.put(fileId, true);

        Call call = activeCalls.get(fileId);
        if (StringUtils2.isNotNull(call)) {
            call.cancel();
            activeCalls.remove(fileId);
        }

        // 清理状态
        fileStatuses.remove(fileId);

        // 通知取消
        MessageModel msg = new MessageModel(fileId, 606);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));

    }

    /**
     * 开始下载文件（使用分片下载）
     */
    public void startDownload(final String url, final String name, final String fileId, final long finalTotalLength, final String svrMsgId) {
        // An empty URL posts a 607 notice without any file id and starts nothing.
        if (url == null || url.isEmpty()) {
            log.v("URL为空，无法下载");
            MessageModel msg = new MessageModel(607);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
            return;
        }

        // 检查是否已经在下载中
        if (isDownloading(fileId)) {
            // Duplicate starts are dropped here; only an id that is idle or was cancelled gets
            // past this check.
            log.v("文件正在下载中，忽略重复请求: " + fileId);
            return;
        }

        // 如果已经取消过，先清理旧状态
        Boolean wasCancelled = cancelledFlags.get(fileId);
        // Called from the caller's thread, where currentTask is unset, so removeTask always clears
        // the leftover flag, status and call for the cancelled id.
        if (wasCancelled != null && wasCancelled) {
            log.v(" 清理已取消任务的残留数据: " + fileId);
            removeTask(fileId);
        }

        // The stored file name is the id followed by the given name, so two downloads with the
        // same name but different ids do not collide.
        final String fileName = fileId + (name != null ? name : "");

        // 先标记为未取消
        cancelledFlags.put(fileId, false);
        // Registering the new latch returns the latch of any older task for this id. From then on
        // the older task's isCancelled sees a mismatch and stops, and its removeTask calls leave
        // the new task's records alone.
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch previous = taskLatches.put(fileId, done);

        // 提交到线程池异步执行，避免阻塞调用者线程
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Must be set before any isCancelled or removeTask call on this thread; it is
                    // removed in finally because pool threads are reused.
                    currentTask.set(done);
                    // 等待同一文件的上一个任务退出
                    if (previous != null) {
                        // Blocks until the older task for this id has left its finally block, so
                        // two tasks never write the same file at once.
                        previous.await();
                    }
                    // 检查是否已被取消
                    if (isCancelled(fileId)) {
                        // Covers a cancel that arrived while this task was queued or waiting on
                        // its predecessor.
                        removeTask(fileId);
                        return;
                    }

                    // 准备下载目录
                    File dir = new File(getCachePath() + "/Download");
                    // mkdirs result is not checked; a failure surfaces later when the file cannot
                    // be created.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // 下载目标文件
                    final File downFile = new File(getCachePath() + "/Download/", fileName);
                    // Rejects a name that resolves outside the Download folder, such as one
                    // containing "../", before any file is created.
                    if (!isInsideDir(dir, downFile)) {
                        log.v(" 文件名无效，终止下载: " + fileId);
                        removeTask(fileId);
                        MessageModel msg = new MessageModel(607);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                        return;
                    }
                    // Bytes already on disk become the resume offset for downloadInChunks; a new
                    // file starts at 0.
                    long currentLength = 0;

                    // 检查已下载的大小
                    if (downFile.exists()) {
                        File f = downFile;
                        currentLength = f.length();

                        // 如果外部传入的大小已经满足，直接更新状态
                        if (finalTotalLength > 0 && finalTotalLength <= currentLength) {
                            // If the caller's known size is already on disk, no request is made.
                            // Ids longer than 18 characters update the person status with
                            // svrMsgId; shorter ones update the group status and also post 702.
                            if (fileId.length() > 18) {
                                MTCoreData.getDefault().updatePersonFileStatus(MTCoreData.getDefault().getUserid(), fileId, svrMsgId, "1");
                            } else {
                                MTCoreData.getDefault().updateGroupFileStatus(MTCoreData.getDefault().getUserid(), fileId, "1");
                                // 构造 MessageModel 对象
                                MessageModel msg = new MessageModel(fileId, 702);
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                            }
                            removeTask(fileId);
                            // 构造 MessageModel 对象
                            MessageModel msg = new MessageModel(fileId, 608);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                            MessageModel completeMsg = new MessageModel(fileId, 604);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, completeMsg));
                            return;
                        }
                    } else {
                        // 创建新文件
                        try {
                            // createNewFile gives an empty file, so currentLength stays 0 and the
                            // download starts from the first byte.
                            downFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            log.v(" 创建文件失败: " + e.getMessage());
                            removeTask(fileId);
                            // 构造 MessageModel 对象
                            MessageModel msg = new MessageModel(607);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                            return;
                        }
                    }

                    // 获取文件总大小
                    long totalLength = finalTotalLength;
                    // A size of 0 from the caller means unknown, so it is asked from the server
                    // with a two-byte range request.
                    if (totalLength == 0) {
                        totalLength = fetchFileSize(url);
                    }

                    // A size of 0 or -1 from fetchFileSize ends the task with a 607 notice.
                    if (totalLength <= 0) {
                        log.v(" 无法获取文件大小或文件大小为0，终止下载: " + fileId);
                        // 构造 MessageModel 对象
                        MessageModel msg = new MessageModel(607);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                        removeTask(fileId);
                        return;
                    }

                    // 初始化文件状态信息
                    fileStatuses.put(fileId, new FileStatusInfo(fileId, null, url, name, totalLength));

                    // 开始下载
                    downloadInChunks(url, fileId, downFile, currentLength, totalLength, svrMsgId);

                } catch (Exception e) {
                    // Any unexpected exception in the task posts 609 and clears this id's records,
                    // unless a newer task already owns the id.
                    log.v(" 分片下载发生异常: " + e.getMessage());
                    e.printStackTrace();
                    // 构造 MessageModel 对象
                    MessageModel msg = new MessageModel(609);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                    removeTask(fileId);
                } finally {
                    // remove(key, value) only drops the latch if it is still this task's, so a
                    // newer task's registration survives; countDown then releases that waiting
                    // task.
                    taskLatches.remove(fileId, done);
                    done.countDown();
                    currentTask.remove();
                }
            }
        });
    }

    /**
     * 分片下载（单线程顺序下载）
     */
    private void downloadInChunks(final String url, final String fileId, final File destFile,
                                  long startPosition, long totalLength, final String svrMsgId) {
        // Chunks are fetched one after another on the calling pool thread, each written at its own
        // offset, with a progress notice after each one.
        log.v(" 开始分片下载: " + fileId +
                ", 已下载: " + startPosition + ", 总大小: " + totalLength);

        // 计算分片数量
        long remainingBytes = totalLength - startPosition;
        // Example: 10485760 bytes from offset 0 gives ceil(2.5) = 3 chunks, [0,4194303],
        // [4194304,8388607] and [8388608,10485759]. If the file already holds the full size, the
        // count is 0 or less, no chunk runs and finishDownload follows directly.
        int chunkCount = (int) Math.ceil((double) remainingBytes / CHUNK_SIZE);
        log.v(" 分片数量: " + chunkCount + ", 每片大小: " + CHUNK_SIZE);

        // 创建分片信息列表
        List<ChunkInfo> chunks = new ArrayList<>();
        for (int i = 0; i < chunkCount; i++) {
            // i is promoted to long before the multiply, and the last chunk is clipped to
            // totalLength - 1.
            long chunkStart = startPosition + i * CHUNK_SIZE;
            long chunkEnd = Math.min(chunkStart + CHUNK_SIZE - 1, totalLength - 1);
            chunks.add(new ChunkInfo(i, chunkStart, chunkEnd));
        }

        // 逐个下载分片，每个分片下载完成后立即更新进度
        for (final ChunkInfo chunk : chunks) {
            // Checked before each chunk, so a cancel takes effect between chunks as well as inside
            // downloadChunk's read loop.
            if (isCancelled(fileId)) {
                log.v(" 下载已取消: " + fileId);
                removeTask(fileId);
                return;
            }

            // 下载单个分片
            boolean success = false;
            try {
                success = downloadChunk(url, fileId, destFile, chunk);
            } catch (Exception e) {
                log.v(" 分片 " + chunk.getIndex() + " 下载异常: " + e.getMessage());
                e.printStackTrace();
                success = false;
            }

            // 某个分片下载失败，直接失败并退出
            if (!success) {
                // One failed chunk ends the whole download; the bytes of earlier chunks stay on
                // disk, so a later start resumes after them.
                log.v(" 分片 " + chunk.getIndex() + " 下载失败，终止下载");
                // 构造 MessageModel 对象
                MessageModel msg = new MessageModel(609);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                removeTask(fileId);
                return;
            }

            // 分片下载成功后，立即更新进度（每个分片下载完成就回调一次）
            long currentDownloaded = chunk.getEnd() + 1;
            Log.i("", "分片 " + chunk.getIndex() + " 下载成功，" +
                    "当前进度: " + currentDownloaded + "/" + totalLength);
            
            // 构造 MessageModel 对象，包含 FileStatusInfo
            FileStatusInfo info = new FileStatusInfo(fileId, "3", currentDownloaded);
            // The progress value is an absolute offset, end + 1 of the finished chunk, for example
            // 4194304 after the first chunk of a file starting at 0.
            MessageModel msg = new MessageModel(info, 605);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
        }

        // 所有分片下载完成
        log.v(" 所有分片下载完成: " + fileId);
        // Reached only when every chunk succeeded and no cancel was seen.
        finishDownload(fileId, svrMsgId);
    }

    /**
     * 下载单个分片
     * 
     * @return true表示下载成功，false表示下载失败
     */
    private boolean downloadChunk(String url, String fileId, File destFile, ChunkInfo chunk) {
        // Returns true only if the server answered with success and sent exactly the chunk's size.
        // Cancellation and a wrong byte count truncate the file back to the chunk's start before
        // returning false.
        Response response = null;
        RandomAccessFile randomAccessFile = null;

        try {
            // Example: chunk 1 of a 10 MiB file from offset 0 asks for "bytes=4194304-8388607";
            // HTTP header names are case-insensitive, so "RANGE" works.
            String range = "bytes=" + chunk.getStart() + "-" + chunk.getEnd();
            log.v(" 下载分片 " + chunk.getIndex() + ": " + range);

            Request request = new Request.Builder()
                    .addHeader("RANGE", range)
                    .addHeader("Referer", "portal.example")  // 添加Referer头
                    .addHeader("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken)  // 添加Cookie头
                    .url(url)
                    .build();

            response = getHttpClient().newCall(request).execute();

            // Any non-2xx status fails the chunk without touching the file.
            if (!response.isSuccessful()) {
                log.v(" 分片 " + chunk.getIndex() + " 请求失败");
                return false;
            }

            ResponseBody body = response.body();
            if (body == null) {
                log.v(" 分片 " + chunk.getIndex() + " 响应体为空");
                return false;
            }

            // 写入文件（覆写模式）
            InputStream is = body.byteStream();
            // Opening in "rw" mode keeps earlier bytes, and the seek places this chunk at its own
            // offset.
            randomAccessFile = new RandomAccessFile(destFile, "rw");
            randomAccessFile.seek(chunk.getStart());

            byte[] buffer = new byte[8192];
            int len;
            long downloadedBytes = 0;
            // A server that ignores the range and sends the whole file yields a byte count that
            // differs from this, and the chunk then fails.
            long expectedBytes = chunk.getSize();

            while ((len = is.read(buffer)) != -1) {
                // Checked once per 8 KiB read, so a cancel stops the transfer within one buffer.
                if (isCancelled(fileId)) {
                    log.v(" 分片 " + chunk.getIndex() + " 下载被取消");

                    // 回滚已写入的数据
                    try {
                        // setLength cuts the file at the chunk start, dropping this chunk's
                        // partial bytes and anything after that offset.
                        randomAccessFile.setLength(chunk.getStart());
                        log.v(" 已回滚分片 " + chunk.getIndex() + " 的数据");
                    } catch (IOException e) {
                        log.v(" 回滚数据失败: " + e.getMessage());
                    }
                    return false;
                }

                randomAccessFile.write(buffer, 0, len);
                downloadedBytes += len;
            }

            // 验证下载的字节数是否匹配
            if (downloadedBytes != expectedBytes) {
                // A short or long body is treated as failure, and the file is cut back so the next
                // resume starts at this chunk.
                log.v(" 分片 " + chunk.getIndex() + " 大小不匹配，期望: " + expectedBytes + ", 实际: " + downloadedBytes);
                
                // 回滚数据
                try {
                    // Same truncation as on cancel, so the file length stays at the end of the
                    // last whole chunk.
                    randomAccessFile.setLength(chunk.getStart());
                    log.v(" 已回滚分片 " + chunk.getIndex() + " 的不完整数据");
                } catch (IOException e) {
                    log.v(" 回滚数据失败: " + e.getMessage());
                }
                return false;
            }

            log.v(" 分片 " + chunk.getIndex() + " 下载成功，大小: " + downloadedBytes);
            return true;

        } catch (Exception e) {
            log.v(" 分片 " + chunk.getIndex() + " 下载异常: " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Both resources are closed on every path, and errors while closing are only logged so
            // they cannot change the return value.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    log.v(" 关闭response异常: " + e.getMessage());
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    log.v(" 关闭文件异常: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 检查是否已取消
     */
    private boolean isCancelled(String fileId) {
        // A thread whose task latch no longer matches the registered one has been replaced by a
        // newer start and counts as cancelled. Threads outside a task (currentTask unset) rely on
        // the flag alone.
        CountDownLatch own = currentTask.get();
        if (own != null && taskLatches.get(fileId) != own) {
            return true;
        }
        Boolean cancelled = cancelledFlags.get(fileId);
        return cancelled != null && cancelled;
    }

    /**
     * 检查文件是否位于指定目录之内
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // Comparing against the base plus a separator stops a sibling like ".../Download2/x"
            // from passing as inside ".../Download".
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 完成下载
     */
    private void finishDownload(String fileId, String svrMsgId) {
        // Same length split as the early-completion path in startDownload, followed by the same
        // 608 and 604 notices.
        if (fileId.length() > 18) {
            MTCoreData.getDefault().updatePersonFileStatus(MTCoreData.getDefault().getUserid(), fileId, svrMsgId, "1");
        } else {
            MTCoreData.getDefault().updateGroupFileStatus(MTCoreData.getDefault().getUserid(), fileId, "1");
            MessageModel msg = new MessageModel(fileId, 702);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
        }

        // 构造 MessageModel 对象，只包含 fileId
        MessageModel successMsg = new MessageModel(fileId, 608);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, successMsg));

        MessageModel completeMsg = new MessageModel(fileId, 604);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, completeMsg));

        removeTask(fileId);
    }

    /**
     * 清理任务
     */
    private void removeTask(String fileId) {
        // A replaced task returns here without touching anything, so it cannot erase the flag,
        // status or call that the newer task for the same id now uses.
        CountDownLatch own = currentTask.get();
        if (own != null && taskLatches.get(fileId) != own) {
            return;
        }
        cancelledFlags.remove(fileId);
        fileStatuses.remove(fileId);
        activeCalls.remove(fileId);
    }

    /**
     * 对于 官方(或第三方)的 资源文件,直接下载
     */
    public void downloadOfficialFile(final String url, final String name, final String fileId) {
        // Runs on the caller's thread up to enqueue; the bytes go to a "tmp"-prefixed file that is
        // renamed to the final name only once the body is fully read.
        String fileName = fileId + name;
        File dir = new File(getCachePath() + "/officialDownload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both the temporary and the final names are checked, since either could resolve outside
        // the folder.
        final File file = new File(getCachePath() + "/officialDownload/", "tmp" + fileName);
        if (!isInsideDir(dir, file) || !isInsideDir(dir, new File(getCachePath() + "/officialDownload/", fileName))) {
            log.v(" 文件名无效，终止下载: " + fileId);
            MessageModel msg = new MessageModel(fileId, 711);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
            return;
        }
        // An existing temporary file is deleted, and the FileOutputStream opened in onResponse
        // creates it again; a create failure here is only printed.
        if (file.exists()) {
            file.delete();
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Request request = new Request.Builder().url(url).build();

        // Each call builds its own client with 30 s connect and read timeouts instead of using the
        // shared download client.
        OkHttpClient.Builder builder = new FMFHttpClientConfigHelper.ClientBuilder().setCertificatesDisable(MicHttpConstants.INSTANCE.getCaptureHttps()).createClearOkHttpClient().newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(builder);

        Call call = client.newCall(request);
        // The call is registered so that cancelDownload and cancelAll can cancel it. onFailure does
        // not remove it.
        activeCalls.put(fileId,call);

        // Callbacks run on OkHttp's dispatcher threads, not on this manager's executor, so
        // currentTask is unset there.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // An exact class match: only a plain SocketTimeoutException gives 709, and
                    // every other failure gives 711.
                    if (e.getClass().equals(SocketTimeoutException.class)) {
                        // 构造 MessageModel 对象
                        MessageModel msg = new MessageModel(fileId, 709);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg ));
                    } else {
                        // 构造 MessageModel 对象
                        MessageModel msg = new MessageModel(fileId, 711);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                    }
                } catch (Exception ex) {
                    // 异常处理，但不记录日志
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and drops the call, but only if the map
                // still holds this call object.
                if (!response.isSuccessful()) {
                    activeCalls.remove(fileId, call);
                    response.close();
                    MessageModel msg = new MessageModel(fileId, 711);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                    return;
                }
                InputStream is = response.body().byteStream();
                byte[] buf = new byte[1024];
                int len;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    long total = 0;
                    // contentLength() is -1 when the size is not stated, so the completion check
                    // below then passes after any number of bytes.
                    long fileSize = response.body().contentLength();
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        long progress = total;
                        // The first block always reports because the timestamp starts at 0; after
                        // that at most one notice goes out per 500 ms across all streams.
                        if(System.currentTimeMillis() - lastProgressTime > 500 || lastProgressTime == 0) {
                            lastProgressTime = System.currentTimeMillis();
                            // 构造 FileStatusInfo 对象
                            FileStatusInfo info = new FileStatusInfo(fileId, progress, fileSize, name);
                            // 构造 MessageModel 对象
                            MessageModel msg = new MessageModel(info, 712);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                        }
                    }
                    fos.flush();
                    // Example: 2048 bytes read with a stated length of 2048 completes; a shorter
                    // stream leaves the tmp file in place and posts no 710.
                    if (total >= fileSize) {
                        activeCalls.remove(fileId);
                        File file1 = new File(getCachePath() + "/officialDownload/", fileName);
                        // renameTo's result is not checked, and the 710 notice is posted either
                        // way.
                        file.renameTo(file1);
                        // 构造 FileStatusInfo 对象
                        FileStatusInfo info = new FileStatusInfo(fileId, total, fileSize, name);
                        // 构造 MessageModel 对象
                        MessageModel msg = new MessageModel(info, 710);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                    }
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a read or write error, including one caused by cancelling the call, the
                    // partial temporary file is deleted.
                    activeCalls.remove(fileId, call);
                    file.delete();
                    // A cancelled call gets no 711 here, because cancelDownload and cancelAll
                    // already post 606 for it.
                    if (!call.isCanceled()) {
                        MessageModel msg = new MessageModel(fileId, 711);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
                    }
                } finally {
                    // Both streams are closed even when the body closed earlier or an exception
                    // was caught.
                    if (is != null) is.close();
                    fos.close();
                }
            }
        });
    }


    /** One byte range of a chunked download: [start, end], both inclusive, by its index. */
    private static class ChunkInfo {
        /**
         * Offsets are absolute positions in the target file, not positions inside the remaining
         * range.
         */
        private final int index;
        private final long start;
        private final long end;

        ChunkInfo(int index, long start, long end) {
            this.index = index;
            this.start = start;
            this.end = end;
        }

        int getIndex() {
            return index;
        }

        long getStart() {
            return start;
        }

        long getEnd() {
            return end;
        }

        /**
         * Both ends are inclusive, so [0, 4194303] holds 4194304 bytes.
         */
        long getSize() {
            return end - start + 1;
        }
    }
}
