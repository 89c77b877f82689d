/*
 * The three add*Task methods all lead into upload. It checks that the path is a file, builds a
 * multipart form of the non-null fields plus the file, and posts it asynchronously with the
 * fileToken cookie. A random task id is returned at once, and the result reaches the caller only
 * through the UploadCallback, tagged with that id, on OkHttp's thread.
 */
package com.zennoza.tm.tminner.android.processor;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload.UploadCallback;
import upload.UploadParam;

/**
 * A processor whose messages carry files (pictures, voice, video, heads, logs): the file is first
 * uploaded to the file service (base URL /tm/file/upload, with the user's fileToken), and the file
 * id it returns goes into the message.
 */
public abstract class AbstractHttpOperationSupportProcessor<INPUT, RETURN> extends AbstractMessageProcessor<INPUT, RETURN> {

    private static final String UPLOAD_PATH = "/tm/file/upload";
    /**
     * One client is shared by every subclass and every upload, so all uploads use its connection
     * pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Uploads the file at path as a file of this type; returns the task id the callback gets. */
    protected String addUploadTask(String path, String type, UploadCallback callback) throws IOException {
        return upload(path, callback, new UploadParam("type", type));
    }

    /** Uploads a video file of this type, telling the file service its video format. */
    protected String addVideoUploadTask(String path, String type, String videoType, UploadCallback callback) throws IOException {
        return upload(path, callback, new UploadParam("type", type), new UploadParam("videoType", videoType));
    }

    /** Uploads a log file with the given fields. */
    protected String addUploadTaskForLog(String fileName, UploadCallback callback, UploadParam[] params) throws IOException {
        return upload(fileName, callback, params);
    }

    private String upload(String path, final UploadCallback callback, UploadParam... params) throws IOException {
        final File file = new File(path);
        // A missing path or a directory fails at once with IOException, before any request is made
        // or callback runs.
        if (!file.isFile()) {
            throw new IOException("no file to upload: " + path);
        }
        // Made locally and never sent to the server; it only lets the caller match callbacks to
        // this upload.
        final String taskId = UUID.randomUUID().toString();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (UploadParam param : params) {
            // Null values are skipped, so a null videoType, for example, is simply left out of the
            // form.
            if (param.getValue() != null) {
                body.addFormDataPart(param.getName(), param.getValue());
            }
        }
        // Added last, under the name "file", and always sent as application/octet-stream whatever
        // the file type.
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        Request request = new Request.Builder()
                .url(AppConfig2.getBaseUrl() + UPLOAD_PATH)
                .header("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken)
                .post(body.build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(taskId, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    // The body's code takes priority; without one, the HTTP status is used. For
                    // example, HTTP 200 with an empty body gives code 200 but an empty fileId, so
                    // it ends in onError with the HTTP message.
                    int code = json.optInt("code", response.code());
                    JSONObject data = json.optJSONObject("data");
                    String fileId = data == null ? "" : data.optString("fileId");
                    if (response.isSuccessful() && code == 200 && !fileId.isEmpty()) {
                        // Progress is reported only once, at completion, with the file length as
                        // both the done and total amounts.
                        callback.onProcess(taskId, file.length(), file.length());
                        callback.onSuccessful(taskId, fileId);
                    } else {
                        callback.onError(taskId, code, json.optString("message", response.message()));
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON throws here and is reported through onFailure
                    // rather than onError.
                    callback.onFailure(taskId, e);
                } finally {
                    response.close();
                }
            }
        });
        // Returned before the upload finishes; the callbacks may run at any time after the
        // enqueue.
        return taskId;
    }
}
