/*
 * Builds a multipart POST from the params and the file, runs it on the calling thread with a
 * shared OkHttp client, and turns the JSON reply into a single listener outcome. Each outcome path
 * checks the volatile finished flag first and sets it as it reports, so a path that finds it
 * already set stays quiet. cancel may be called from another thread; it aborts the stored call and
 * reports onCanceled. Progress is reported from inside the request body as the file bytes are
 * written.
 */
package upload;

import com.zennoza.tm.tminner.mtcore.MTCoreData;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads one chat file to the file service as a multipart form (the params, then the file under
 * fileField) and reports progress and the outcome to its listener. Run it on a worker thread.
 * The file service takes whole files, so an upload always starts from the first byte.
 */
public class UploadTask implements Runnable {

    /**
     * One client for all tasks, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String taskId;
    private final String url;
    private final String filePath;
    private final String fileField;
    private final List<UploadParam> params;
    private final UploadListener listener;
    /**
     * fileId, recId and dataVersion are passed back unchanged in progress events; recId is also
     * passed back on success.
     */
    private final String fileId;
    private final String recId;
    private final String dataVersion;
    /** Sends the user's fileToken cookie with the upload. */
    private final boolean withToken;

    /**
     * Written by run and read by cancel on another thread, hence volatile.
     */
    private volatile Call call;
    private volatile boolean finished;

    public UploadTask(String taskId, String url, String filePath, String fileField, List<UploadParam> params,
                      UploadListener listener, boolean withToken) {
        // Uses an uploaded size of 0 and empty fileId, recId and dataVersion.
        this(taskId, url, filePath, fileField, params, listener, 0L, "", "", "", withToken);
    }

    public UploadTask(String taskId, String url, String filePath, String fileField, List<UploadParam> params,
                      UploadListener listener, long uploadedSize, String fileId, String recId, String dataVersion,
                      boolean withToken) {
        this.taskId = taskId;
        this.url = url;
        this.filePath = filePath;
        this.fileField = fileField;
        this.params = params;
        this.listener = listener;
        this.fileId = fileId;
        this.recId = recId;
        this.dataVersion = dataVersion;
        this.withToken = withToken;
    }

    public String getTaskId() {
        return taskId;
    }

    /** Stops a running upload; the listener hears onCanceled unless the upload already ended. */
    public void cancel() {
        // Copied to a local so a write by run can't change it between the null check and the
        // cancel.
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        // If run already reported an outcome, cancel only aborts the call and reports nothing.
        if (!finished) {
            finished = true;
            listener.onCanceled(taskId);
        }
    }

    @Override
    public void run() {
        // A null path becomes an empty path, which is not a file, so it fails like a missing file.
        final File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            fail(new IOException("no file to upload: " + filePath));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (UploadParam param : params) {
                // Params with a null value are left out of the form.
                if (param.getValue() != null) {
                    body.addFormDataPart(param.getName(), param.getValue());
                }
            }
        }
        // The file part goes after all params and is wrapped to count bytes; total is the file
        // length at this moment.
        body.addFormDataPart(fileField, file.getName(),
                new ProgressBody(RequestBody.create(file, MediaType.parse("application/octet-stream")), file.length()));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (withToken) {
            // The token is read from the shared core data when the request is built.
            request.header("Cookie", "fileToken=" + MTCoreData.getDefault().fileToken);
        }
        call = CLIENT.newCall(request.build());
        // A cancel that came in while the request was being built ends the run here, before
        // anything is sent.
        if (finished) {
            return;
        }
        // execute blocks this thread. A cancel from another thread makes it throw into the catch
        // below.
        try (Response response = call.execute()) {
            // Checked again, because cancel may have run while the thread waited for the reply.
            if (finished) {
                return;
            }
            // An empty body is read as an empty JSON object, so the code falls back to the HTTP
            // status. For example, an empty reply with HTTP 500 gives code 500.
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            // A JSON code takes precedence over the HTTP status. For example, HTTP 200 with
            // {"code":401} yields 401.
            int code = json.optInt("code", response.code());
            JSONObject data = json.optJSONObject("data");
            // A missing data object or fileId gives an empty string, which counts as an error
            // below.
            String newFileId = data == null ? "" : data.optString("fileId");
            finished = true;
            // Success needs all three: a 2xx status, code 200 and a non-empty fileId. For example,
            // HTTP 200 and code 200 without data.fileId go to onError with code 200.
            if (response.isSuccessful() && code == 200 && !newFileId.isEmpty()) {
                listener.onSuccessful(taskId, newFileId, recId);
            } else {
                // Uses the JSON message if present, otherwise the HTTP reason phrase.
                listener.onError(taskId, code, json.optString("message", response.message()));
            }
        } catch (Exception e) {
            // Non-JSON replies, network errors and aborted calls all end here.
            fail(e);
        }
    }

    /**
     * Reports a failure only if no outcome was reported yet.
     */
    private void fail(Throwable e) {
        if (!finished) {
            finished = true;
            listener.onFailure(taskId, e);
        }
    }

    /** Counts the file bytes as they are written and reports them as progress. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final long total;

        ProgressBody(RequestBody delegate, long total) {
            this.delegate = delegate;
            this.total = total;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Wraps the real sink so each chunk is counted after it has been passed through.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Runs on the uploading thread once per chunk. written counts only the file's
                    // bytes, so for a 3000-byte file the last report has written 3000 and total
                    // 3000.
                    listener.onProcess(taskId, total, written, fileId, recId, dataVersion);
                }
            });
            delegate.writeTo(counting);
            // The flush pushes the last buffered bytes through the counting sink; without it, the
            // tail of the file would stay in the buffer and never reach the request.
            counting.flush();
        }
    }
}
