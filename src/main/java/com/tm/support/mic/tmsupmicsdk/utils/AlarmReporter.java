package com.tm.support.mic.tmsupmicsdk.utils;

import com.prirator.android.lib.capability.request.HttpRequestManager;
import com.zennoza.tm.tminner.AppConfig2;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the chat SDK's failure alarms (TCP connect, image upload and download) to the alarm
 * endpoint of the configured server, as the form AlarmRequestUtils builds. Nothing waits for the
 * reply.
 */
public class AlarmReporter {
    private static final String ALARM_PATH = "/tm/alarm/report";
    private static final String LEVEL_ERROR = "error";
    private static final AlarmReporter INSTANCE = new AlarmReporter();

    public static AlarmReporter getInstance() {
        return INSTANCE;
    }

    public void reportTcpConnectFailure(String appKey, Map<String, Object> data) {
        JSONObject message = new JSONObject(data == null ? new HashMap<String, Object>() : data);
        try {
            message.put("appKey", appKey);
        } catch (Exception e) {
        }
        send("tcp_connect_fail", message.toString());
    }

    public void reportImageUploadFailure(String url, String userId, String errorCode, String errorMsg) {
        send("image_upload_fail", imageMessage(url, userId, errorCode, errorMsg));
    }

    public void reportImageDownloadFailure(String url, String userId, String errorCode, String errorMsg) {
        send("image_download_fail", imageMessage(url, userId, errorCode, errorMsg));
    }

    private String imageMessage(String url, String userId, String errorCode, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("userId", userId);
            object.put("errorCode", errorCode);
            object.put("errorMsg", errorMsg);
        } catch (Exception e) {
        }
        return object.toString();
    }

    private void send(String alarmNo, String message) {
        try {
            Request request = AlarmRequestUtils.buildAlarmRequest(AppConfig2.getBaseUrl() + ALARM_PATH,
                    alarmNo, LEVEL_ERROR, message, "");
            HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
