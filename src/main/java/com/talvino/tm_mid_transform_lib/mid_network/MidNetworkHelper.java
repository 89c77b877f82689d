/*
 * Uses the OkHttpClient held by HttpRequestManager: a static asynchronous IP report, plus instance
 * methods that cancel every call on that client or return it.
 */
package com.talvino.tm_mid_transform_lib.mid_network;

import com.zennoza.tm.tminner.AppConfig2;
import com.prirator.android.lib.capability.request.HttpRequestManager;

import com.prirator.frame.common.util.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MidNetworkHelper{
    private static final String TAG = MidNetworkHelper.class.getSimpleName();
    private static Logger2 logger;

    static {
        logger = new Logger2(TAG);
    }

    public static void updateIp(String userId) {
        // The base URL is read from AppConfig2 on each call, and the user id is appended to the
        // query string.
        String url = AppConfig2.getBaseUrl() + "/tm/login/updateIP.json?domain=talvino&userId=" + userId;
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the outcome is seen only in the callbacks below.
        HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//上传失败
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases the connection; the body and status are never checked, so any
                // reply is logged as done.
                response.close();
                logger.info("ip上报完成");
            }
        });
    }


    public void clearRequests() {
        // Cancels every queued and running call on the shared client, including calls made outside
        // this class.
        HttpRequestManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    public OkHttpClient getOkHttpClient() {
        return HttpRequestManager.getInstance().getOkHttpClient();
    }
}
