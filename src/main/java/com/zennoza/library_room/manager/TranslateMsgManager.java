/*
 * Sends message text to the server's translate endpoint and reports the result through a callback.
 * Each request posts content and target language as a form, with a token header made by encrypting
 * a JSON map of those two fields plus the current mic user id. The outcome is written onto the
 * MessageInfo as a TranslateModel before the callback receives that same object. onDestroy cancels
 * calls on the client stored by the last request.
 */
package com.zennoza.library_room.manager;

import com.alibaba.fastjson.JSON;
import com.zennoza.library_room.bean.TextBeanResult;
import com.zennoza.library_room.bean.TransTextResult;
import com.tm.support.mic.tmsupmicsdk.utils.CryptoUtils;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TranslateModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import http.TMHttpManager;
import translate.TranslateCallback;

public class TranslateMsgManager {
    private static TranslateMsgManager mInstance;
    /**
     * Built once, when the singleton is created, from AppConfig2's server URL.
     */
    private String postUrl = AppConfig2.getServerUrl() + "/translate";
    /**
     * Stored on each request so onDestroy can cancel it; null before the first request.
     */
    private OkHttpClient okHttpClient;

    public static TranslateMsgManager getInstance() {
        // The lock is taken on every call, not only the first.
        synchronized (TranslateMsgManager.class) {
            if (mInstance == null) {
                mInstance = new TranslateMsgManager();
            }
            return mInstance;
        }
    }

    public void acceptTransQuery(MessageInfo messageInfo, String content, String targetLanguage, TranslateCallback callBack) {
        // cancelAll in onDestroy stops every queued and running call on this client's dispatcher,
        // not only translate calls.
        okHttpClient = TMHttpManager.getInstance().getOkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("targetLanguage", targetLanguage)
                .build();
        String micUserId = RoomMsgWatcherState.getInstance().getMicUserId();
        Map<String,String> map=new HashMap<>();
        map.put("content",content);
        map.put("targetLanguage",targetLanguage);
        map.put("userId",micUserId);
        String token = "";
        // If encryption throws, the error is printed and the request is still sent with the
        // token's initial value.
        try {
            token = CryptoUtils.encryptToHex(JSON.toJSONString(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("token",token)
                .url(postUrl)
                .post(body)
                .build();
        // enqueue runs asynchronously, so both callbacks arrive on an OkHttp worker thread, not
        // the calling thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure marks the message with status "2" and empty text.
                messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                callBack.onReqFailed(messageInfo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, and is reused for parsing.
                String content = response.body().string();
                // Success needs HTTP 200, a parsed non-null result, non-null data and a result
                // code of 200. Every other branch, including a parse exception, sets "2" with
                // empty text and calls onReqFailed.
                if (response.code() == 200) {
                    try {
                        TextBeanResult result = JSON.parseObject(content, TextBeanResult.class);
                        if (result != null) {
                            if (result.getData()==null){
                                messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                                callBack.onReqFailed(messageInfo);
                                return;
                            }
                            if (result.getCode() == 200) {
                                TransTextResult textResult=result.getData();
                                // On success the model carries "1" and the translated text.
                                messageInfo.setLiveTranslateInfo(new TranslateModel("1", textResult.getTranslatedText()));
                                callBack.onReqSuccess(messageInfo);
                            }else {
                                messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                                callBack.onReqFailed(messageInfo);
                            }
                        } else {
                            messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                            callBack.onReqFailed(messageInfo);
                        }
                    } catch (Exception e) {
                        messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                        callBack.onReqFailed(messageInfo);
                        e.printStackTrace();
                    }
                } else {
                    messageInfo.setLiveTranslateInfo(new TranslateModel("2",""));
                    callBack.onReqFailed(messageInfo);
                }
            }
        });

    }

    /**
     * The null check covers a call made before any request has stored a client.
     */
    public void onDestroy(){
        if (okHttpClient!=null){
            okHttpClient.dispatcher().cancelAll();
        }
    }
}
