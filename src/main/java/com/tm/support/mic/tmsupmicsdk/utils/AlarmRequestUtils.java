/*
 * Builds an OkHttp POST request that carries an alarm's number, level, message and IP as form
 * fields. The values are logged first, and the request is returned unsent for the caller to
 * execute. A private helper instead passes a URL and a JSON string to the shared
 * HttpRequestManager.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.prirator.android.lib.capability.request.HttpRequestManager;

import okhttp3.FormBody;
import okhttp3.Request;

public class AlarmRequestUtils {
    private final static String TAG = "q0";
    private static com.prirator.frame.common.util.Logger2 LOG = new com.prirator.frame.common.util.Logger2(AlarmRequestUtils.class.getSimpleName());

    private static void reportAlarm(String url, String jsonStr) {
        HttpRequestManager.getInstance().send(url, jsonStr);
    }

    public static Request buildAlarmRequest(String actionUrl, String alarmNo, String alarmLevel, String message, String ip) {
        // The log shows the fields as a query string only for reading; the request itself sends
        // them in the form body.
        LOG.log("url:" + actionUrl + "?alarmNo=" + alarmNo + "&alarmLevel=" + alarmLevel + "&message=" + message + "&ip=" + ip);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("alarmNo", alarmNo);
        bodyBuilder.add("alarmLevel", alarmLevel);
        bodyBuilder.add("message", message);
        bodyBuilder.add("ip", ip);
        FormBody formBody = bodyBuilder.build();
        Request request = new Request.Builder().post(formBody).url(actionUrl).build();
        return request;
    }

}
