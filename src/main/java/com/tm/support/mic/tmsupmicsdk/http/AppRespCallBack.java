package com.tm.support.mic.tmsupmicsdk.http;

import okhttp3.Response;

/**
 * Result of an AppOkHttpUtils request, called on the network thread; the response body is read
 * there.
 */
public interface AppRespCallBack {

    void onRespFail();

    void onRespSuccess(Response response);
}
