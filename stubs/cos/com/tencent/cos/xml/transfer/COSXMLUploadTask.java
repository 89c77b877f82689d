/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * One upload: sends the file with a signed PUT and reports progress, state and the result.
 */
public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    /**
     * The transfer config is stored but never read, so every file goes as one PUT, unlike the SDK,
     * which splits files above the division size into a multipart upload unless a simple upload is
     * forced.
     */
    private final TransferConfig config;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    /**
     * The upload id is never used and nothing is resumed, whereas the SDK continues the earlier
     * multipart upload it names.
     */
    private final String uploadId;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;
    private volatile InitMultipleUploadListener initMultipleUploadListener;

    COSXMLUploadTask(CosXmlSimpleService service, TransferConfig config, String bucket, String cosPath, String srcPath, String uploadId) {
        this.service = service;
        this.config = config;
        this.bucket = bucket;
        this.cosPath = cosPath.startsWith("/") ? cosPath.substring(1) : cosPath;
        this.srcPath = srcPath;
        this.uploadId = uploadId;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * The listener is kept but never called, since this stub starts no multipart upload; the SDK
     * calls it once a multipart upload has been initiated.
     */
    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
        this.initMultipleUploadListener = listener;
    }

    void start() {
        Thread thread = new Thread(this::run, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        CosXmlRequest request = new CosXmlRequest(bucket, cosPath);
        File file = new File(srcPath == null ? "" : srcPath);
        if (!file.isFile()) {
            fail(request, new CosXmlClientException(10001, "file not found: " + srcPath, null), null);
            return;
        }
        notifyState(TransferState.IN_PROGRESS);
        String url = service.getConfig().getEndpoint(bucket) + "/" + cosPath;
        Request.Builder builder = new Request.Builder().url(url).put(new ProgressBody(file));
        for (Map.Entry<String, String> header : service.getConfig().getCommonHeaders().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
        if (credentials != null && credentials.getSecretKey() != null) {
            builder.header("Authorization", sign(credentials, "put", "/" + cosPath));
            if (credentials.getToken() != null) {
                builder.header("x-cos-security-token", credentials.getToken());
            }
        }
        try (Response response = service.getHttpClient().newCall(builder.build()).execute()) {
            if (response.isSuccessful()) {
                CosXmlResult result = new CosXmlResult();
                result.httpCode = response.code();
                result.httpMessage = response.message();
                result.accessUrl = url;
                result.eTag = response.header("ETag");
                CosXmlResultListener listener = resultListener;
                if (listener != null) {
                    listener.onSuccess(request, result);
                }
                notifyState(TransferState.COMPLETED);
            } else {
                fail(request, null, new CosXmlServiceException(String.valueOf(response.code()), response.message()));
            }
        } catch (IOException e) {
            fail(request, new CosXmlClientException(10004, e.getMessage(), e), null);
        }
    }

    private void fail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onFail(request, clientException, serviceException);
        }
        notifyState(TransferState.FAILED);
    }

    private void notifyState(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * The COS request signature: an HMAC-SHA1 key derived from the key time signs the method and
     * path. No headers or query parameters are signed.
     */
    private static String sign(QCloudLifecycleCredentials credentials, String method, String path) {
        String keyTime = credentials.getKeyTime();
        String signKey = hex(hmacSha1(credentials.getSecretKey(), keyTime));
        String httpString = method + "\n" + path + "\n\n\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(sha1(httpString)) + "\n";
        String signature = hex(hmacSha1(signKey, stringToSign));
        return "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId() + "&q-sign-time=" + keyTime
                + "&q-key-time=" + keyTime + "&q-header-list=&q-url-param-list=&q-signature=" + signature;
    }

    private static byte[] hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(String data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * The file as a request body that reports how many bytes have been written.
     */
    private class ProgressBody extends RequestBody {
        private final File file;

        ProgressBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    CosXmlProgressListener listener = progressListener;
                    if (listener != null) {
                        listener.onProgress(written, total);
                    }
                }
            }
        }
    }
}
