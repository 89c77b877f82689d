/*
 * Builds server and asset URLs for avatars, thumbnails, downloads and previews, and runs SDK
 * start-up. Each URL builder prepends AppConfig2.getBaseUrl() to a path filled in by
 * MessageFormat, where {0} and {1} take the arguments in order. initSdk copies an asset properties
 * file into System properties, registers the process lifecycle observer and starts
 * KeepAliveScheduler. It then passes background setup to CmdWorker and registers MessageMeta with
 * the Moshi executor.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.prirator.frame.httpclient.executor.FMFMoshiExecutor;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver;

import greendao.gen.Account;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Properties;

import commonutil.StringUtils2;

public class SdkBootstrap {

    /**
     * 获取指定大小的头像url
     */
    public static String buildImageUrl(String path, int size) {
        // No "?" or "&" is added before "width=", so any separator must come from the formatted
        // THUMBNAIL_URL_FORMAT. Example: size 120 ends the URL with "width=120&height=120".
        String url = getBaseUrl() + MessageFormat.format(AvatarConstants.THUMBNAIL_URL_FORMAT, path)
                + "width=" + size + "&height=" + size;
        return url;
    }

    public static String buildImageUrlWithSize(String path, int width, int height) {
        String url = getBaseUrl() + MessageFormat.format(AvatarConstants.THUMBNAIL_URL_FORMAT, path)
                + "width=" + width + "&height=" + height;
        return url;
    }

    public static String buildResourceUrl(String path) {
        String url = getBaseUrl() + MessageFormat.format(AvatarConstants.RESOURCE_URL_FORMAT, path);
        return url;
    }

    public static String buildUrl(String path) {
        String url = getBaseUrl() + MessageFormat.format(AvatarConstants.FILE_URL_FORMAT, path);
        return url;
    }

    public static String getHeadImageUrl(String headType, String head) {
        String resHead = "";

        // headType is compared as a string against the decimal number of a Messages.HeadType
        // value. Null or empty input, or a number matching neither CUSTOM nor SYSTEM, yields "".
        if (StringUtils2.isNullOrEmpty(headType)) {
            return resHead;
        } else if (headType.equals(String.valueOf(Messages.HeadType.CUSTOM.getNumber()))) {//自定义
            // head is substituted into the AvatarUrlTemplates template by String.format.
            String url = config.AvatarUrlTemplates.getAvatarUrlTemplate();
            resHead = String.format(url, head);
        } else if (headType.equals(String.valueOf(Messages.HeadType.SYSTEM.getNumber()))) {//系统
            resHead = "file:///android_asset/avatar/tm_icon_default_head_img_new.png";
        } else {
            resHead = "";
        }

        return resHead;
    }

    /**
     * Returns the same bundled asset whatever supplierId is passed.
     */
    public static String getDefaultHeadImageUrl(String supplierId) {
        return "file:///android_asset/avatar/tm_icon_default_head_img_new.png";
    }

    public static String buildVoiceDownloadUrl(String fileId, String token) {
        String url = getBaseUrl() + MessageFormat.format("/tm/file/download?fileid={0}&type=voice&token={1}", fileId, token);
        return url;
    }

    public static String buildFileDownloadUrl(String fileId, String token) {
        String url = getBaseUrl() + MessageFormat.format("/tm/file/download?fileid={0}&type=online_file&token={1}", fileId, token);
        return url;
    }

    public static String getBaseUrl() {
        return AppConfig2.getBaseUrl();
    }

    public static String buildPathUrl(String url) {
        return buildUrl(url);
    }

    public static String buildPreviewUrl(String fileId, String domain, String fileName) {
        // Only fileName goes through Uri.encode; fileId and domain are inserted as given.
        String url = getBaseUrl() + MessageFormat.format("/tm/file/preViewUrl?fileId={0}&type=online_file&domain={1}&fileName={2}", fileId, domain, Uri.encode(fileName));
        return url;
    }

    public static String buildOnlineFileUrl(String fileId) {
        // With no current account there is no token, so an empty string is returned instead of a
        // URL.
        Account account = MTCoreData.getDefault().getCurrentAccount();
        if (account == null) {
            return "";
        }
        String token = account.getLastToken();

        String fileUrl = getBaseUrl() + MessageFormat.format("/tm/file/download?fileid={0}&type=online_file&token={1}", fileId, token);
        return fileUrl;
    }

    /**
     * 初始化sdk
     */
    public static void initSdk(Context context, String appConfig) {
        // Runs first, so the System properties from the asset are set before the observer,
        // keep-alive scheduler and background work start.
        SdkBootstrap.loadAppConfig(context, appConfig);

        ApplicationLifecycleObserver.getInstance().attachContext(context);
        // Removing before adding keeps the shared observer registered once if initSdk is called
        // again.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(ApplicationLifecycleObserver.getInstance());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationLifecycleObserver.getInstance());
        KeepAliveScheduler.INSTANCE.start();

        CmdWorker.runnable(() -> {
            SdkBootstrap.initBackgroundServices(context);
        });

        FMFMoshiExecutor.INSTANCE.registerNoneSerializeNullsType(MessageMeta.class);
    }

    private static void loadAppConfig(Context context, String appConfig) {
        Log.i("initAppConfig", "configuration: 1");
        Properties properties;
        // Stays null if open fails, which the finally block checks before closing.
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();

            is = assetManager.open(appConfig);
            properties = new Properties();
            properties.load(is);
            Iterator<Object> iter = properties.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                // Each key overwrites any System property of the same name; if the file repeats a
                // key, the value Properties loaded last wins.
                System.setProperty(key.toString(), properties.get(key).toString());
            }
        } catch (IOException ioe) {
            // An IOException is only logged, and initSdk continues with whatever System properties
            // already exist.
            Log.i("initAppConfig", "configuration: 2" + appConfig, ioe);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    Log.i("initAppConfig", "configuration: 3" + appConfig, ioe);
                }
            }
        }

    }


    private static void initBackgroundServices(Context context) {
        ChatImageLoader.getInstance().initScreenWidth(context);
    }
}
