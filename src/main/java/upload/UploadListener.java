package upload;

/** Progress and outcome of one chat file upload (UploadTask), by its task id. */
public interface UploadListener {

    void onUpdateDataVersion(String taskId);

    void onSuccessful(String taskId, String fileId, String recId);

    void onProcess(String taskId, long totalSize, long uploadedSize, String fileId, String recId, String dataVersion);

    void onCanceled(String taskId);

    /** The file server answered with an error code. */
    void onError(String taskId, int code, String message);

    /** The upload could not be done (file or network error). */
    void onFailure(String taskId, Throwable e);
}
