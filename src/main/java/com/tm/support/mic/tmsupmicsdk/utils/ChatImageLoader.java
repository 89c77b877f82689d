/*
 * Loads chat images into views through Glide, choosing between a local file, a disk cache keyed by
 * file id, a cached thumbnail and a server download, and also copies images into the device
 * gallery. The chat list path starts in loadImageInternal on a five-thread pool, then goes to
 * downloadImage, loadGifFile or loadImageFile; these post to the main thread and apply a result
 * only while the MImageView's Integer tag under R.id.Cw still equals the requested position. The
 * full-screen viewer path starts in loadServerImage, may show a thumbnail first, downloads the
 * original while OkHttpProgressManager reports progress, and ends in loadFileImage, which answers
 * through ImageLoadListener. The singleton shares its cache directory, main-thread Handler and
 * maxImageWidth, which stays 0 until initScreenWidth runs.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.glideProcessor.ProgressListener;
import com.tm.support.mic.tmsupmicsdk.glideProcessor.okhttp.OkHttpProgressManager;
import com.tm.support.mic.tmsupmicsdk.inteface.ImageLoadCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ImageLoadListener;
import com.tm.support.mic.tmsupmicsdk.view.chatView.MImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.prirator.frame.common.util.Logger2;
import commonutil.StringUtils2;
import uk.co.senab.photoview.PhotoView;

/**
 * Singleton reached through getInstance; blocking Glide downloads run on threadPool and every view
 * update or callback is posted to mainHandler.
 */
public class ChatImageLoader {
    private static final Logger2 LOG = new Logger2(ChatImageLoader.class.getSimpleName());
    /**
     * Created lazily by getInstance; building it also replaces the static threadPool.
     */
    private static ChatImageLoader instance;
    /**
     * Static but assigned in the constructor, so it exists only after getInstance has run; it
     * holds five worker threads used by loadImageInternal and loadServerImage.
     */
    private static ExecutorService threadPool;
    /**
     * Bound to the main Looper; every Glide into(...) call and every listener callback in this
     * class is posted through it, so views are touched only on the UI thread.
     */
    public Handler mainHandler;
    protected CacheDirs pathProvider;
    /**
     * Prefix for cached originals and thumbnails. getCachePath and getThumbPath append the file id
     * directly, so this string has to end with a separator for the files to land inside the
     * directory.
     */
    protected String cacheDir = "";
    /**
     * Gallery target directory; re-read from CacheDirs.getMicDir() on each save.
     */
    protected String imageDir = "";
    /**
     * Width in pixels sent with the server image URL in downloadImage; 0 until initScreenWidth is
     * called.
     */
    protected int maxImageWidth = 0;
    private boolean pending = false;

    /**
     * cacheDir is read from CacheDirs once here, while imageDir is read here and again at each
     * save.
     */
    private ChatImageLoader() {
        // 创建线程池
        threadPool = Executors.newFixedThreadPool(5);
        cacheDir = CacheDirs.getImageDir();
        imageDir = CacheDirs.getMicDir();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载缩略图(展示在查看大图界面时)
     */
    private void loadThumbnail(final RequestManager glideManager, final String msgId, final String thumbPath, final int fileFormat, final WeakReference<PhotoView> imageViewWeakReference,
                               final ImageLoadListener callBack) {
        // Posted to the main thread because Glide must attach to the view there; the weak
        // reference is checked inside the runnable, because the viewer may have closed between
        // scheduling and running.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any format other than 4 is decoded as a still drawable with no fade-in; code 4
                // goes through Glide's GIF pipeline.
                if (fileFormat != 4) {
                    if (imageViewWeakReference.get() != null) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
                        glideManager.load(thumbPath).apply(requestOptions).into(imageViewWeakReference.get());
                    }
                } else {
                    if (imageViewWeakReference.get() != null) {
                        RequestOptions requestOptions = new RequestOptions();
                        // GIF decoding keeps the default decode format and allows both memory and
                        // disk caching.
                        requestOptions.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        glideManager.asGif().load(thumbPath).apply(requestOptions).into(imageViewWeakReference.get());
                    }
                }
            }
        });

    }

    //段服务器获得图片
    private void loadOriginalImage(final RequestManager glideManager, final String msgId, final String fid, final int fileFormat, final WeakReference<PhotoView> imageViewWeakReference, final TextView refreshTv,
                                   final ImageLoadListener callBack) {
        // Builds the download URL from fid and the cache location where the original is kept for
        // later calls.
        String pathUrl = SdkBootstrap.buildPathUrl(fid);
        String path = getCachePath(fid);
        File file;
        try {
            // The progress listener is registered under the exact URL Glide will fetch, so
            // OkHttpProgressManager can match bytes read to refreshTv and callBack; both catch
            // blocks and the normal path unregister it.
            ProgressListener progressListener = new ProgressListener(refreshTv, callBack);
            OkHttpProgressManager.register(pathUrl, progressListener);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
            // downloadOnly().submit().get() blocks the calling pool thread until Glide finishes
            // and returns the file in its own disk cache, so this method must never run on the
            // main thread. SIZE_ORIGINAL keeps the download unscaled.
            file = Glide.with(MTSDKCore.getDefault().getAppContext())
                    .downloadOnly().load(pathUrl)
                    .apply(requestOptions).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            OkHttpProgressManager.unregister(pathUrl);
            notifyError(callBack);
            return;
        } catch (Error e) {
            OkHttpProgressManager.unregister(pathUrl);
            notifyError(callBack);
            throw e;
        }
        OkHttpProgressManager.unregister(pathUrl);
        if (file != null && file.exists()) {
            LOG.debug("查看大图中图片下载的size" + file.length());
            // With storage access the downloaded file is copied to the cache path for fid, so once
            // copied a later loadServerImage finds it there; without access the Glide cache file
            // itself is displayed.
            if (hasStorageAccess(MTSDKCore.getDefault().getAppContext())) {
                ImageFileUtils.copyFile(file.getPath(), path);
            } else {
                path = file.getPath();
            }
            // fromNet is true here, which makes loadFileImage post onLoading before onResult(true,
            // msgId).
            loadFileImage(true, glideManager, msgId, path, fileFormat, imageViewWeakReference, callBack);
        } else {
            notifyError(callBack);
        }
    }

    /**
     * Posts onResult(false, null) to the main thread; a null callBack would throw inside the
     * runnable, not on the caller's thread.
     */
    private void notifyError(final ImageLoadListener callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(false, null);
            }
        });
    }

    /**
     * Reports the message id and whether the image came from the network, posted to the main
     * thread.
     */
    final void notifyLoaded(final boolean fromNet, final String msgId, final ImageLoadListener callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(fromNet, msgId);
            }
        });
    }

    final void notifyStart(final ImageLoadListener callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading();
            }
        });
    }

    //保存到相册
    private boolean copyToAlbum(String sourcePath, String fid, String fileName, String suffix) {
        // False unless ImageFileUtils.copyFile succeeds. Below Android 10 the copy is announced to
        // the media scanner by broadcast; from Android 10 on it is inserted through
        // MediaStoreUtils. In both cases the result is true once the copy worked, whatever that
        // step does. The parameter named fid is the destination path, not a file id.
        boolean result = false;
        if (ImageFileUtils.copyFile(sourcePath, fid)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(fid)));
                MTSDKCore.getDefault().getAppContext().sendBroadcast(intent);
                result = true;
            } else {
                File destFile = new File(fid);
                MediaStoreUtils.saveImageToGallery(MTSDKCore.getDefault().getAppContext(), destFile);
                result = true;
            }
        }
        return result;
    }

    /**
     * Lazy singleton with no locking; the first call builds the thread pool and main-thread
     * handler.
     */
    public static ChatImageLoader getInstance() {
        if (instance == null) {
            instance = new ChatImageLoader();
        }
        return instance;
    }

    /**
     * Thumbnails sit beside originals with an _t suffix, e.g. file id abc becomes abc_t;
     * loadServerImage checks ids for this suffix.
     */
    private String thumbName(String fileId) {
        return fileId + "_t";
    }

    @Deprecated
    private static void displayImageLegacy(Context context, String path, ImageView imageview) {
        // Turns a server path into a full URL through SdkBootstrap, then shows it with the default
        // bitmap options.
        String url = SdkBootstrap.buildUrl(path);
        displayImage(context, url, imageview);
    }

    public static void displayImage(Context context, String url, ImageView imageview) {
        // asBitmap decodes a single frame, so an animated source shows still; the request is tied
        // to the lifecycle of the given context.
        Glide.with(context).asBitmap().load(url).apply(ImageOptions.DEFAULT_OPTIONS).into(imageview);
    }

    public static void displayImageWithSuffix(Context context, String memberCode, String suffix, ImageView imageview) {
        // Builds an avatar URL from the member code and size suffix, then shows it like any other
        // URL.
        String url = SdkBootstrap.getHeadImageUrl(memberCode, suffix);
        displayImage(context, url, imageview);
    }

    @Deprecated
    private static void displayUrlImageLegacy(Context context, String url, ImageView imageview) {
        // Maps the given URL through getDefaultHeadImageUrl before display.
        String realUrl = SdkBootstrap.getDefaultHeadImageUrl(url);
        displayImage(context, realUrl, imageview);
    }

    private void loadFileImage(final boolean fromNet, final RequestManager glideManager, final String msgId, final String imagePath, final int fileFormat, final WeakReference<PhotoView> imageViewWeakReference,
                               final ImageLoadListener callBack) {
        // Runs on the main thread. Code 4 is handed to the view through Glide's GIF loader. Other
        // formats are first decoded into a detached target only to read the intrinsic height, then
        // loaded again into the PhotoView with options chosen by that height. In both branches
        // onLoading (only when fromNet) and onResult are posted right after the request starts,
        // not when decoding finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fileFormat == 4) {
                    if (imageViewWeakReference.get() != null) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestOptions.dontTransform();
                        glideManager.asGif().load(imagePath).into(imageViewWeakReference.get());
                        if (fromNet) {
                            notifyStart(callBack);
                        }
                        notifyLoaded(fromNet, msgId, callBack);
                    }
                } else {
                    if (imageViewWeakReference.get() != null) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
                        glideManager.load(imagePath).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The first decode only measures; the viewer may have closed by
                                // the time it completes, and then nothing is loaded.
                                PhotoView photoView = imageViewWeakReference.get();
                                if (photoView == null) {
                                    return;
                                }
                                int height = resource.getIntrinsicHeight();
                                // Height rules: up to 4096 px loads with normal sizing; above 4096
                                // and below 8000 skips transformations so Glide does not crop;
                                // 8000 or more also requests a 200 by 8000 target size. E.g. a
                                // 5000 px tall screenshot takes the middle branch and a 12000 px
                                // one the last.
                                if (height > 4096) {
                                    if (height < 8000) {
                                        RequestOptions autoRequestOptions = new RequestOptions();
                                        autoRequestOptions.skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().dontTransform();
                                        glideManager.load(imagePath).apply(autoRequestOptions).into(photoView);
                                    } else {
                                        RequestOptions autoRequestOptions = new RequestOptions();
                                        autoRequestOptions.skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().dontTransform().override(200, 8000);
                                        glideManager.load(imagePath).apply(autoRequestOptions).into(photoView);
                                    }

                                } else {
                                    RequestOptions autoRequestOptions = new RequestOptions();
                                    autoRequestOptions.skipMemoryCache(false)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
                                    glideManager.load(imagePath).apply(autoRequestOptions).into(photoView);
                                }
                            }
                        });
                        if (fromNet) {
                            notifyStart(callBack);
                        }
                        notifyLoaded(fromNet, msgId, callBack);
                    }
                }
            }
        });
    }

    public void applyGifResource(final RequestManager glideManager, final File resource, final int indexPosition, final WeakReference<MImageView> imageViewWeakReference, final ImageLoadCallback callback,
                                 final String fid, final GifDrawable drawable, final boolean isfromNet, final int width, final int height) {
        // On the main thread, gives up if the view is gone or has been reused for another row,
        // detected by comparing the tag under R.id.Cw with indexPosition.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageViewWeakReference.get() != null) {
                    MImageView imageView = imageViewWeakReference.get();
                    Integer tag = (Integer) imageView.getTag(R.id.Cw);
                    if (tag != indexPosition) {
                        return;
                    }
                    // The callback hears onLoaded before the view changes. The decoded drawable is
                    // set first, then the same file is loaded again through Glide into the view at
                    // width by height with no transformations.
                    callback.onLoaded(indexPosition, fid);
                    // A cached source passes true as the third flag and a network source passes
                    // false; the first two flags are the same either way.
                    if (!isfromNet) {
                        imageView.setGifDrawable(drawable, true, true);
                    } else {
                        imageView.setGifDrawable(drawable, true, false);
                    }

                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(width, height)
                            .dontTransform();
                    glideManager.asGif().load(resource).apply(requestOptions).into(imageView);
                }

            }
        });
    }

    public void notifyGifReady(final int indexPosition, final WeakReference<MImageView> imageViewWeakReference, final ImageLoadCallback callback,
                               final String fid, final GifDrawable drawable, final boolean isfromNet) {
        // Only tells the callback the GIF for this position is loaded, after the same view and tag
        // checks; the view itself is not touched.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageViewWeakReference.get() != null) {
                    MImageView imageView = imageViewWeakReference.get();
                    Integer tag = (Integer) imageView.getTag(R.id.Cw);
                    if (tag != indexPosition) {
                        return;
                    }
                    callback.onLoaded(indexPosition, fid);
                }
            }
        });
    }

    public void showPlaceholder(final int indexPosition, final WeakReference<MImageView> imageViewWeakReference, final ImageLoadCallback callback, final int widthMeta, final int heightMeta) {
        // After the tag check, notifies onPlaceholder, then shows the df drawable sized from
        // widthMeta and heightMeta with the error flag false. The bitmap is recycled right after
        // setPlaceholder, so this relies on MImageView not holding on to it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageViewWeakReference.get() != null) {
                    MImageView imageView = imageViewWeakReference.get();
                    Integer tag = (Integer) imageView.getTag(R.id.Cw);
                    if (tag != indexPosition) {
                        return;
                    }
                    callback.onPlaceholder(indexPosition);
                    Bitmap placeHolder = ImageSizeUtils2.decodeResource(MTSDKCore.getDefault().getAppContext(), R.drawable.df);
                    imageView.setPlaceholder(R.drawable.df, placeHolder, false, widthMeta, heightMeta);
                    placeHolder.recycle();
                }
            }
        });
    }

    public void showErrorImage(final int indexPosition, final WeakReference<MImageView> imageViewWeakReference, final ImageLoadCallback callback, final int widthMeta, final int heightMeta) {
        // Same tag check as showPlaceholder, but passes the error flag true and posts onError
        // after the view is updated. loadImageInternal also calls this as an early step before the
        // real image arrives.
        mainHandler.post(new Runnable() {
            public void run() {
                if (imageViewWeakReference.get() != null) {
                    MImageView imageView = imageViewWeakReference.get();
                    Integer tag = (Integer) imageView.getTag(R.id.Cw);
                    if (tag != indexPosition) {
                        return;
                    }
                    Bitmap errorPlaceHolder = ImageSizeUtils2.decodeResource(MTSDKCore.getDefault().getAppContext(), R.drawable.ff);
                    imageView.setPlaceholder(R.drawable.q5, errorPlaceHolder, true, widthMeta, heightMeta);
                    errorPlaceHolder.recycle();
                    callback.onError(indexPosition);
                }

            }
        });
    }

    public void showBitmap(final int indexPosition, final WeakReference<MImageView> imageViewWeakReference, final ImageLoadCallback callback, final String fid, final Bitmap drawable, final boolean isfromNet) {
        // After the tag check, clears the view's current bitmap, notifies onLoaded, then hands the
        // new bitmap to MImageView with the same cached-versus-network flag pattern as
        // applyGifResource.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageViewWeakReference.get() != null) {
                    MImageView imageView = imageViewWeakReference.get();
                    Integer tag = (Integer) imageView.getTag(R.id.Cw);
                    if (tag != indexPosition) {
                        return;
                    }
                    imageView.setImageBitmap(null);
                    callback.onLoaded(indexPosition, fid);
                    if (!isfromNet) {
                        imageView.setBitmap(drawable, true, true);
                    } else {
                        imageView.setBitmap(drawable, true, false);
                    }
                }

            }
        });
    }

    public void downloadImage(final int indexPosition, final int fileFormat, final WeakReference<MImageView> imageViewWeakReference, final int widthMeta, final int heightMeta, final RequestManager glideManager, final ImageLoadCallback callback,
                              final String fid, final File showFile, final int width, final int height) {
        // Runs on a pool thread and blocks on Glide's download of the server image at
        // maxImageWidth; any failure, including an Error that is then rethrown, falls back to the
        // placeholder for this position.
        File file;
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
            file = Glide.with(MTSDKCore.getDefault().getAppContext())
                    .downloadOnly().load(SdkBootstrap.buildImageUrl(fid, maxImageWidth))
                    .apply(requestOptions).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            showPlaceholder(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
            return;
        } catch (Error e) {
            showPlaceholder(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
            throw e;
        }
        if (file != null && file.exists()) {
            LOG.debug("查看大图中图片下载的size" + file.length());
            // With storage access the download is copied to showFile, the thumbnail cache path
            // built by the caller; GIFs are then read from that copy while other formats read
            // Glide's file. Without access both read Glide's file. fromNet is false in every
            // branch here.
            if (hasStorageAccess(MTSDKCore.getDefault().getAppContext())) {
                String path = file.getPath();
                String cachePath = showFile.getPath();
                ImageFileUtils.copyFile(path, cachePath);
                if (fileFormat == 4) {
                    loadGifFile(indexPosition, false, imageViewWeakReference, glideManager, callback, fid, showFile, width, height, widthMeta, heightMeta);
                } else {
                    loadImageFile(indexPosition, false, fileFormat, imageViewWeakReference, glideManager, callback, fid, file, width, height, widthMeta, heightMeta);
                }
            } else {
                if (fileFormat == 4) {
                    loadGifFile(indexPosition, false, imageViewWeakReference, glideManager, callback, fid, file, width, height, widthMeta, heightMeta);
                } else {
                    loadImageFile(indexPosition, false, fileFormat, imageViewWeakReference, glideManager, callback, fid, file, width, height, widthMeta, heightMeta);
                }
            }
        } else {
            showPlaceholder(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
        }
    }

    public void loadGifFile(final int indexPosition, final boolean fromNet, final WeakReference<MImageView> imageViewWeakReference, final RequestManager glideManager, final ImageLoadCallback callback,
                            final String fid, final File resource, final int width, final int height, final int widthMeta, final int heightMeta) {
        // Decodes the file as a GIF into a detached target, so the tag can be checked before the
        // view is touched; on success applyGifResource posts again and loads the file a second
        // time into the view at width by height. A failure shows the placeholder if the view still
        // belongs to indexPosition.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                        .skipMemoryCache(false);
                requestOptions.dontTransform();
                glideManager.asGif().load(resource)
                        .apply(requestOptions).into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable drawable, @Nullable Transition<? super GifDrawable> transition) {
                        MImageView chatView = imageViewWeakReference.get();
                        if (chatView == null) {
                            return;
                        }
                        Integer tag = (Integer) chatView.getTag(R.id.Cw);
                        if (tag != indexPosition) {
                            return;
                        }
                        applyGifResource(glideManager, resource, indexPosition, imageViewWeakReference, callback, fid, drawable, fromNet, width, height);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageViewWeakReference.get() != null) {
                            Integer tag = (Integer) imageViewWeakReference.get().getTag(R.id.Cw);
                            if (tag != indexPosition) {
                                return;
                            }
                            showPlaceholder(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
            }
        });

    }

    public void loadImageFile(final int indexPosition, final boolean fromNet, final int fileFormat, final WeakReference<MImageView> imageViewWeakReference, final RequestManager glideManager, final ImageLoadCallback callback,
                              final String fid, final File resource, final int width, final int height, final int widthMeta, final int heightMeta) {
        // Decodes the file to a Bitmap into a detached target, so no stale row is drawn; success
        // goes through showBitmap and failure through showPlaceholder, and each of them posts and
        // checks the tag again.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(false).dontTransform();
                glideManager.asBitmap().load(resource).apply(requestOptions).into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                if (imageViewWeakReference.get() != null) {
                                    Integer tag = (Integer) imageViewWeakReference.get().getTag(R.id.Cw);
                                    if (tag != indexPosition) {
                                        return;
                                    }
                                    showBitmap(indexPosition, imageViewWeakReference, callback, fid, resource, fromNet);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (imageViewWeakReference.get() != null) {
                                    Integer tag = (Integer) imageViewWeakReference.get().getTag(R.id.Cw);
                                    if (tag != indexPosition) {
                                        return;
                                    }
                                    showPlaceholder(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }
        });

    }

    public boolean saveMediaFile(String path, int fileFormat) {
        // A null or empty path, unmounted external storage or an IOException all give false. The
        // file name is the current time in milliseconds plus the suffix for fileFormat, e.g. a
        // time of 123456 with suffix jpg gives 123456.jpg.
        if (!StringUtils2.isNotEmpty(path)) {
            return false;
        }
        imageDir = CacheDirs.getMicDir();
        String timeMillis = "" + DateUtil.nowMillis();
        String suffix = ThemeUtils.getFileSuffix(fileFormat);
        String picName = timeMillis + "." + suffix;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File file = new File(imageDir + picName);
        try {
            // An existing file with the same name is replaced by an empty one, which copyToAlbum
            // then writes over.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return copyToAlbum(path, file.getAbsolutePath(), timeMillis, suffix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean saveMediaFileWithPath(String path, String fid, int fileFormat) {
        // Uses the given path when it names an existing file, otherwise the cached original for
        // fid. There is no empty-path or mount check here, so failure shows up only as a false
        // result from copyToAlbum.
        imageDir = CacheDirs.getMicDir();
        String timeMillis = "" + DateUtil.nowMillis();
        String suffix = ThemeUtils.getFileSuffix(fileFormat);
        String picName = timeMillis + "." + suffix;
        if (StringUtils2.isNotEmpty(path) && new File(path).exists()) {
            return copyToAlbum(path, imageDir + picName, timeMillis, suffix);
        } else {
            return copyToAlbum(ChatImageLoader.getInstance().getCachePath(fid), imageDir + picName, timeMillis, suffix);
        }
    }

    public boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted to the app at the time of the call.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns 0 when the file does not exist, else the file's length.
     */
    public long getFileSize(File file) throws Exception {
        // A stream is opened only around the length read, so a missing file never opens one;
        // FileNotFoundException or a failing close propagates as a checked exception.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = file.length();
            } finally {
                fis.close();
            }
        }

        return size;
    }

    /**
     * Returns null for a null or empty url, so callers must handle it; otherwise wraps it with a
     * Referer and a Cookie carrying the file token read when this method runs.
     */
    public GlideUrl buildGlideUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }

        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", "chat.example")
                .addHeader("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken)
                .build());
    }

    public HashMap<String, String> buildHeaders() {
        // Same two headers as buildGlideUrl, in a new map on each call.
        HashMap<String, String> fileHeader = new HashMap<String, String>();
        fileHeader.put("Referer", "chat.example");
        fileHeader.put("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken);
        return fileHeader;
    }

    /**
     * Plain concatenation, e.g. cache directory /c/img/ and id abc give /c/img/abc, and
     * getThumbPath gives /c/img/abc_t.
     */
    public String getCachePath(String fileId) {
        return cacheDir + fileId;
    }

    /**
     * Read from CacheDirs on every call, unlike the cacheDir field.
     */
    public String getImageDir() {
        return CacheDirs.getMicDir();
    }

    public String getPreviewDir() {
        return CacheDirs.getVideoDir();
    }


    public String getThumbPath(String fileId) {
        return cacheDir + thumbName(fileId);
    }

    /**
     * From Android 10 on this answers true; older versions need WRITE_EXTERNAL_STORAGE, which
     * decides whether downloads are copied into the app cache.
     */
    public boolean hasStorageAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Should run before chat images download, or maxImageWidth stays 0. Example: on a 1080 px wide
     * screen where dpToPx(175) returns 525, the requested width is 555 px.
     */
    public void initScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        maxImageWidth = outMetrics.widthPixels - ImageUtils.dpToPx(175.0F);
    }

    public void loadImageInternal(final boolean isCurrent, final int indexPosition, final int imgFormatType, final RequestManager glideManager, final String localPath, final String fid, final int widthMeta, final int heightMeta, final MImageView imageView, final ImageLoadCallback callback, final int width, final int height) {
        // The view is held weakly, so a queued pool task does not keep a closed screen alive.
        final WeakReference<MImageView> imageViewWeakReference = new WeakReference<>(imageView);
        // Source order on a pool thread: without storage access, show the error image and download
        // at once; otherwise try an existing local file, then the cached original, then the cached
        // thumbnail, and only then download. A cached file of 100 bytes or less counts as absent,
        // e.g. a 64-byte partial file moves on to the next step.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                //无写权限
                if (!hasStorageAccess(MTSDKCore.getDefault().getAppContext())) {
                    String filFileUrl = thumbName(fid);
                    String path = cacheDir + filFileUrl;
                    File showFile = new File(path);
                    showErrorImage(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                    downloadImage(indexPosition, imgFormatType, imageViewWeakReference, widthMeta, heightMeta, glideManager, callback, fid, showFile, width, height);
                    return;
                }
                //有写权限
                if (StringUtils2.isNotEmpty(localPath)) {
                    File localFile = new File(localPath);
                    if (localFile.isFile() && localFile.exists()) {
                        // isCurrent true skips the interim error image; other rows get it while
                        // the file decodes.
                        if (!isCurrent) {
                            showErrorImage(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                        }
                        if (imgFormatType == 4) {
                            // For local files the path itself is passed as fid, so onLoaded
                            // reports the path rather than a server id.
                            loadGifFile(indexPosition, true, imageViewWeakReference, glideManager, callback, localPath, localFile, width, height, widthMeta, heightMeta);
                        } else {
                            loadImageFile(indexPosition, true, imgFormatType, imageViewWeakReference, glideManager, callback, localPath, localFile, width, height, widthMeta, heightMeta);
                        }
                        return;
                    }
                }

                String filePath = getCachePath(fid);
                File imgFile = new File(filePath);
                if (imgFile.exists() && imgFile.length() > 100) {
                    if (!isCurrent) {
                        showErrorImage(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                    }
                    if (imgFormatType == 4) {
                        loadGifFile(indexPosition, true, imageViewWeakReference, glideManager, callback, fid, imgFile, width, height, widthMeta, heightMeta);
                    } else {
                        loadImageFile(indexPosition, true, imgFormatType, imageViewWeakReference, glideManager, callback, fid, imgFile, width, height, widthMeta, heightMeta);
                    }
                    return;
                }
                //走到这里只能通过缩略图展示
                String filFileUrl = thumbName(fid);
                String path = cacheDir + filFileUrl;
                File showFile = new File(path);
                if (showFile.exists() && showFile.length() > 100) {
                    if (!isCurrent) {
                        showErrorImage(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                    }
                    if (imgFormatType == 4) {
                        // Thumbnail loads report the _t name as fid and pass fromNet false.
                        loadGifFile(indexPosition, false, imageViewWeakReference, glideManager, callback, filFileUrl, showFile, width, height, widthMeta, heightMeta);
                    } else {
                        loadImageFile(indexPosition, false, imgFormatType, imageViewWeakReference, glideManager, callback, filFileUrl, showFile, width, height, widthMeta, heightMeta);
                    }

                } else {
                    showErrorImage(indexPosition, imageViewWeakReference, callback, widthMeta, heightMeta);
                    // downloadImage copies into showFile, the thumbnail path, not the original's
                    // cache path.
                    downloadImage(indexPosition, imgFormatType, imageViewWeakReference, widthMeta, heightMeta, glideManager, callback, fid, showFile, width, height);
                }
            }

        });
    }

    public void loadServerImage(final RequestManager glideManager, final String msgId, final String localPath, final String fid, final int fileFormat, final TextView refreshTv, final PhotoView imageView, final ImageLoadListener callBack) {
        // Held weakly so a pending download does not keep the viewer alive.
        final WeakReference<PhotoView> imageViewWeakReference = new WeakReference<>(imageView);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Order: an existing local path; then a fid containing a slash; then an id without
                // _t whose cached original exists; otherwise the thumbnail and a blocking original
                // download. A null fid with no local file returns without any callback.
                if (StringUtils2.isNotEmpty(localPath) && new File(localPath).exists()) {
                    loadFileImage(false, glideManager, msgId, localPath, fileFormat, imageViewWeakReference, callBack);
                } else {
                    if (fid == null) {
                        return;
                    }
                    // A slash marks fid as a file path rather than an id, and it is loaded as-is.
                    if (fid.contains("/")) {
                        loadFileImage(false, glideManager, msgId, fid, fileFormat, imageViewWeakReference, callBack);
                    } else {
                        if (!fid.contains("_t")) {
                            String path = getCachePath(fid);
                            File file = new File(path);
                            if (file.exists()) {
                                loadFileImage(false, glideManager, msgId, path, fileFormat, imageViewWeakReference, callBack);
                            } else {
                                String path_thumb = getThumbPath(fid);
                                if (new File(path_thumb).exists()) {
                                    // The thumbnail request is posted to the main thread while
                                    // this thread goes on into the blocking download, so the
                                    // original replaces the thumbnail when it arrives.
                                    loadThumbnail(glideManager, msgId, path_thumb, fileFormat, imageViewWeakReference, callBack);
                                }
                                loadOriginalImage(glideManager, msgId, fid, fileFormat, imageViewWeakReference, refreshTv, callBack);
                            }
                        } else {
                            String path_thumb = getThumbPath(fid);
                            // Ids containing _t post the thumbnail load without checking that the
                            // file exists, then download the original.
                            loadThumbnail(glideManager, msgId, path_thumb, fileFormat, imageViewWeakReference, callBack);
                            loadOriginalImage(glideManager, msgId, fid, fileFormat, imageViewWeakReference, refreshTv, callBack);
                        }
                    }
                }
            }
        });
    }
}
