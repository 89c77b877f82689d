/*
 * The static display methods build Universal Image Loader options and pass them, with the view, to
 * CacheManager. The two save paths both end in notifyResult. saveLocalImage copies a file already
 * on the device, while downloadImage first loads the URL with disk caching on and then copies the
 * cached file or re-encodes the bitmap. Callers learn the outcome only from the posted event.
 */
package cn.pelmelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.tm.TMEvent;

/**
 * Shows images through CacheManager and saves them to the download folder; a save ends with
 * NOTICE_IMAGES_DOWNLOAG_SUCCESS or NOTICE_IMAGES_DOWNLOAG_FAIL on EventBus.
 */
public class ImageLoaderHelper {

    /**
     * Memory caching is always on here, and only disk caching is left to the caller; no loading or
     * failure placeholders are set.
     */
    public static void displayImage(String url, ImageView imageView, Bitmap.Config config, ImageScaleType scaleType,
                                    boolean cacheOnDisk, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(config)
                .imageScaleType(scaleType)
                .build();
        CacheManager.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Like displayImage, but with loading and failure placeholders, and disk caching always on.
     */
    public static void display(String url, int loadingRes, int failRes, ImageView imageView, Bitmap.Config config,
                               ImageScaleType scaleType, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(config)
                .imageScaleType(scaleType)
                .build();
        CacheManager.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Looks the URL up in CacheManager's disk cache and is true only when a cached file is found.
     */
    public static boolean isDiskCached(String url) {
        return DiskCacheUtils.findInCache(url, CacheManager.getInstance().getDiskCache()) != null;
    }

    /** Copies a local image into the download folder. */
    public void saveLocalImage(Context context, String localPath) {
        // The copy keeps the source's file name, so a file of that name already in the download
        // folder is overwritten.
        File target = new File(KeyboardUtils.getDownloadDir(context), new File(localPath).getName());
        try {
            // Canonical paths compare real locations, so a file that already sits in the download
            // folder is not copied onto itself; success then just means the file exists.
            if (new File(localPath).getCanonicalFile().equals(target.getCanonicalFile())) {
                notifyResult(context, target, false, target.isFile());
                return;
            }
        } catch (IOException e) {
            // Resolving a canonical path can throw, and the save is then reported as failed.
            notifyResult(context, target, false, false);
            return;
        }
        copyAndNotify(context, new File(localPath), target, false);
    }

    /** Loads the image (through the disk cache) and saves it as fileName; addToGallery also lists it in the gallery. */
    public void downloadImage(final Context context, final String url, final boolean addToGallery, String fileName) {
        final File target = new File(KeyboardUtils.getDownloadDir(context), fileName);
        // Disk caching is on so that the loaded image lands in the disk cache and can be copied
        // byte for byte below.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        CacheManager.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Copying the cached file keeps the downloaded bytes and format instead of
                // encoding the decoded bitmap again.
                File cached = DiskCacheUtils.findInCache(url, CacheManager.getInstance().getDiskCache());
                if (cached != null) {
                    copyAndNotify(context, cached, target, addToGallery);
                    return;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    // 100 is the highest JPEG quality; a throw while opening or writing the file
                    // reports failure.
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    notifyResult(context, target, addToGallery, true);
                } catch (Exception e) {
                    notifyResult(context, target, addToGallery, false);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                notifyResult(context, target, addToGallery, false);
            }
        });
    }

    private static void copyAndNotify(Context context, File source, File target, boolean addToGallery) {
        boolean ok;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the source; any exception,
            // including a missing source, reports failure.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        notifyResult(context, target, addToGallery, ok);
    }

    private static void notifyResult(Context context, File target, boolean addToGallery, boolean ok) {
        // The media scanner is asked to index the file only when the save succeeded and the caller
        // asked for the gallery.
        if (ok && addToGallery) {
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        }
        EventBus.getDefault().post(new TMEventBusBean(ok ? TMEvent.NOTICE_IMAGES_DOWNLOAG_SUCCESS : TMEvent.NOTICE_IMAGES_DOWNLOAG_FAIL));
    }
}
