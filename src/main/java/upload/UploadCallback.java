package upload;

/** Outcome of one file upload, by its task id. */
public interface UploadCallback {

    void onProcess(String taskId, long total, long complete);

    /** The file server stored the file under fileId. */
    void onSuccessful(String taskId, String fileId);

    void onCanceled(String taskId);

    /** The file server answered with an error code. */
    void onError(String taskId, int code, String errorMsg);

    /** The upload could not be done (file or network error). */
    void onFailure(String taskId, Throwable e);
}
