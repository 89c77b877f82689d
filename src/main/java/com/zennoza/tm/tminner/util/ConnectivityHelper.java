/*
 * Checks reachability by fetching the configured base URL. When that check passes, it reports
 * send, upload or download failures from a worker thread. It also reports the login IP to the
 * server and passes the IP from the reply to the TCP service. isOnline blocks and runs on the
 * thread that reportSendResult starts. updateIp sends its request asynchronously through OkHttp
 * and applies the result in the callback. No state is kept between calls.
 */
package com.zennoza.tm.tminner.util;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.response.IpInfoRsp;
import commonutil.StringUtils2;
import json.JsonUtils;
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.prirator.britevik.httpclient.constant.MicHttpConstants;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class ConnectivityHelper {

    /**
     * Probes reachability with a real fetch of the configured base URL (AppConfig2), so Android
     * forbids calling it on the main thread. Any IOException, including the 1000 ms connect
     * timeout, yields false.
     */
    public static boolean isOnline() {
        try {
            URL url = new URL(AppConfig2.getBaseUrl());
            URLConnection connection = NBSInstrumentation.openConnection(url.openConnection());
            // Only the connect phase gets a timeout here; the read that follows has no timeout set
            // in this method.
            connection.setConnectTimeout(1000);
            // Opening and closing the input stream makes the request complete without reading the
            // body. A status that makes getInputStream throw, such as 404, counts as offline.
            connection.getInputStream().close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络检测方案：网络可用时上报发送结果
     * @param typeResult
     * @param fileType
     */
    public static void reportSendResult(String typeResult,String fileType){
        try {
            // A new thread is started for each call because isOnline blocks on network I/O. The
            // caller returns at once and gets no result back.
            Thread t = new Thread(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    System.out.println("isOnline start");
                    // When the probe fails, nothing is reported, so failures seen while offline
                    // are dropped, not queued.
                    if (isOnline()) {
                        System.out.println("isOnline end");
                        // Values other than the three handled strings report nothing. For
                        // "send_msg_fail" the file type is replaced by an empty string. A null
                        // typeResult throws on this worker thread, not in the caller.
                        if(typeResult.equals("send_msg_fail")){
                            TmTrackReporter.reportSendEventError("send_msg_fail", "");
                        }else if(typeResult.equals("upload")){
                            TmTrackReporter.reportSendEventError("upload", fileType);
                        }else if(typeResult.equals("download")){
                            TmTrackReporter.reportSendEventError("download", fileType);
                        }
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
            t.start();
        }catch (Exception e){

        }
    }

    /**
     * 上报登录IP，并更新TCP服务的IP
     *
     * @param userId
     */
    public static void updateIp(String userId) {
        // A null or empty user ID returns without sending any request.
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        try {
            // userId is appended to the query without encoding, so it must already be safe to use
            // in a URL.
            String url = AppConfig2.getBaseUrl() + "/tm/login/updateIP?userId=" + userId;
            // Certificate checks follow the getCaptureHttps setting. The timeouts below are
            // layered on a copy of that client made through newBuilder.
            FMFHttpClientConfigHelper.ClientBuilder builder = new FMFHttpClientConfigHelper.ClientBuilder().setCertificatesDisable(MicHttpConstants.INSTANCE.getCaptureHttps());
            OkHttpClient client = builder.createClearOkHttpClient();
            OkHttpClient.Builder builders = client.newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builders == null ? builders.build() : NBSOkHttp3Instrumentation.builderInit(builders);
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, and the callbacks run later on an OkHttp thread, so the IP
            // update happens after updateIp has returned.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("dddd");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // 响应体只能读取一次
                        String body = response.body().string();
                        System.out.println("sendReportUpdateIp" + body);
                        // The body is read and logged before the status check, so failed replies
                        // are logged too. Only a reply with a 2xx status is parsed as IpInfoRsp.
                        if (response.isSuccessful()) {
                            IpInfoRsp ipInfo = JsonUtils.fromJson(body, IpInfoRsp.class);
                            if (ipInfo != null) {
                                System.out.println("sendReportUpdateIp" + ipInfo.getIp());
                                // The TCP service's IP changes only here, and only when a 2xx
                                // reply parses to a non-null object.
                                MTCoreService.getService().getTcpService().setIp(ipInfo.getIp());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
